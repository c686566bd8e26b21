/*
 * Records each started download id, as a string, in the client state's removal set and persists
 * the whole client state through the context.
 */
package com.fenvorio.appsbf.ui

import android.content.Context
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.saveClientState
import io.reactivex.rxjava3.functions.Consumer

class DownloadStartConsumer(
    private val clientState: ClientState,
    private val context: Context
) : Consumer<Long> {
    override fun accept(downloadId: Long) {
        // Saves the state right after adding.
        clientState.removeDownloadRequestId.add(downloadId.toString())
        context.saveClientState(clientState)
    }
}
