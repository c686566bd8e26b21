/*
 * Forwards each RequestEvent to the callback held in onRequestChanged, passing its tab and
 * request. The State is read on every event, so the latest callback runs rather than the one
 * present at construction.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.State

import com.fenvorio.applib.api.ToyListRequest

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.coroutines.Job

internal class RequestEventConsumer(
    private val onRequestChanged: State<(tab: String, request: ToyListRequest) -> Job>,
) : Consumer<RequestEvent> {
    override fun accept(requestEvent: RequestEvent) {
        onRequestChanged.value(
            requestEvent.tab,
            requestEvent.request,
        )
    }
}
