/*
 * When the effect is disposed, publishes the grid's first visible item index on pickPageGridStart
 * and that item's scroll offset on pickPageGridOffset.
 */
package com.fenvorio.applib.ui.picker

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.DisposableEffectResult

class GridStateDisposable(private val gridState: LazyGridState) : DisposableEffectResult {
    override fun dispose() {
        pickPageGridStart.onNext(gridState.firstVisibleItemIndex)
        pickPageGridOffset.onNext(gridState.firstVisibleItemScrollOffset)
    }
}
