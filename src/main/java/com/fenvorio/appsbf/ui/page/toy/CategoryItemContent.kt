/*
 * Draws one row of a lazy category list for the item at an index, with a white fill and blue text
 * when its id equals the id in selectedCategoryState. A click stores the row's datum in that
 * shared state, which moves the highlight to this row.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum
import com.fenvorio.applib.ui.U

private class CategoryItemContent(
    private val items: List<FactoryCategoryTypeSelectResponseDatum>,
    private val selectedCategoryState: MutableState<FactoryCategoryTypeSelectResponseDatum?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val it = items[index]
        val selectedCategory = selectedCategoryState.value
        // Matches by id, so a different instance with the same id still highlights; a null state
        // selects no row.
        val selected = selectedCategory?.id == it.id
        // Background comes before padding so the fill spans the full width, while clickable comes
        // after it, so the start inset is not tappable.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp * U.ratio)
                .background(if (selected) Color.White else Color.Transparent)
                .padding(start = 25.dp * U.ratio)
                .clickable {
                    // Rereads the state at click time, so clicking the row that is already
                    // selected writes nothing.
                    if (selectedCategoryState.value?.id != it.id) {
                        selectedCategoryState.value = it
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = it.name,
                color = Color(if (selected) 0xFF04A3FC else 0xFF666666),
                fontSize = 15.sp * U.ratio,
            )
        }
    }
}
