/*
 * Adapts a caller's span function, which also needs the item, to the grid's span callback by
 * looking up items[index].
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.fenvorio.applib.api.ToyListResponseListItem

class MyToysGridSpanLambda(
    private val span: LazyGridItemSpanScope.(index: Int, item: ToyListResponseListItem) -> GridItemSpan,
    private val items: List<ToyListResponseListItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The grid's span scope is passed on as the receiver of span.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, index, items[index])
}
