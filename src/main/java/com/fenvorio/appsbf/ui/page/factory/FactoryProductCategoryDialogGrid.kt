/*
 * Lays out four sample items in a lazy vertical grid that has three fixed columns and spans the
 * full width.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun FactoryProductCategoryDialogGrid() {

    // With three columns and four items, the first row holds items one to three and the fourth
    // sits alone in the second row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxWidth(),
    ) {
        item {
            FactoryProductCategoryDialogSampleItem1()
        }
        item {
            FactoryProductCategoryDialogSampleItem2()
        }
        item {
            FactoryProductCategoryDialogSampleItem3()
        }
        item {
            FactoryProductCategoryDialogSampleItem4()
        }
    }
}
