/*
 * Adds the given toys to the cart and shows any returned message as a tip, then republishes the
 * current batch flag instead of forcing batch mode off.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.toyAddToCart

internal class BatchAddToCart(
    private val toyIds: List<Int>,
    private val isBatchDelegate: State<Boolean>
) {
    suspend operator fun invoke(state: ClientState) {
        state.toyAddToCart(toyIds)?.let {
            state.tip(it.msg)
        }
        myToysPageIsBatchSubject.onNext(isBatchDelegate.value)
    }
}
