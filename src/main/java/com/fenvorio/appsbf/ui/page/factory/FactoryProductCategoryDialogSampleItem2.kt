/*
 * Draws one grid cell with the fixed label, and it is the only sample item that passes isChecked =
 * true.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyGridItemScope.FactoryProductCategoryDialogSampleItem2() {
    FactoryProductCategoryDialogItem("样品", isChecked = true)
}
