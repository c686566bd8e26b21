/*
 * Draws the last grid cell through FactoryProductCategoryDialogItem with a fixed label and without
 * passing isChecked.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyGridItemScope.FactoryProductCategoryDialogSampleItem4() {
    FactoryProductCategoryDialogItem("样品")
}
