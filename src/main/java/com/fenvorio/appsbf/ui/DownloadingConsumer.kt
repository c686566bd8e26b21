/*
 * Copies each download progress value into Compose state, so the UI recomposes with the latest
 * downloaded size.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState
import io.reactivex.rxjava3.functions.Consumer

class DownloadingConsumer(
    private val updateDownloadSizeState: MutableState<Long>
) : Consumer<Long> {
    override fun accept(downloadSize: Long) {
        updateDownloadSizeState.value = downloadSize
    }
}
