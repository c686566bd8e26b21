/*
 * Adapts a span function that takes the item into a grid span lookup that takes only scope and
 * index.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanLookup(
    val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    val items: List<Any>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The index must lie within items.
        return span(scope, index, items[index])
    }

}
