/*
 * Adapts a span callback that needs the item itself to the index-only signature a lazy grid calls.
 * It does this by reading items at the given index, which throws if the index is out of range.
 */
package com.fenvorio.applib.ui.picker

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class GridSpanLookup(
    private val span: (LazyGridItemSpanScope, Int, PickerFileStat) -> GridItemSpan,
    private val items: List<PickerFileStat>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
