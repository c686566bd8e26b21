/*
 * Turns a span function that also needs the toy into the grid's scope-and-index span callback,
 * looking the toy up in items.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageGridItemSpan(
    private val span: LazyGridItemSpanScope.(index: Int, item: ToyListResponseListItem) -> GridItemSpan,
    private val items: List<ToyListResponseListItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The grid's span scope becomes the receiver, so the span function can read values such as
     * maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, index, items[index])
}
