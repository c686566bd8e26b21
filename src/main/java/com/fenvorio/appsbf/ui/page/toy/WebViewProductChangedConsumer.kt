/*
 * On every product-change event, whatever its boolean value, resets the show, hide and draft
 * requests to offset 0 with a new requestAt string. The new timestamp makes each assigned value
 * differ from the old one even when offset was already 0. All three MutableState values are
 * rewritten on each event.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.api.ToyListRequest

import io.reactivex.rxjava3.functions.Consumer

class WebViewProductChangedConsumer(
    private val inShowRequest: MutableState<ToyListRequest> ,
    private val inHideRequest: MutableState<ToyListRequest>,
    private val inDraftRequest: MutableState<ToyListRequest>,
) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        inShowRequest.value = inShowRequest.value.copy(
            offset = 0,
            requestAt = System.currentTimeMillis().toString(),
        )
        inHideRequest.value = inHideRequest.value.copy(
            offset = 0,
            requestAt = System.currentTimeMillis().toString(),
        )
        inDraftRequest.value = inDraftRequest.value.copy(
            offset = 0,
            requestAt = System.currentTimeMillis().toString(),
        )
    }
}
