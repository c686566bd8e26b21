/*
 * Handles each web view video download event by fetching event.url with ApiHttpClient's download
 * inside clientState.launchIO. On a 2xx response, it reads the whole body into memory, passes it
 * with event.mimeType to saveVideo and shows a completion tip. Throwables caught around the
 * launchIO call go to clientState.exceptionQueue.
 */
package com.fenvorio.applib.ui.widget

import android.content.Context

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WebViewDownloadVideoEvent

import io.ktor.client.statement.readBytes

import io.reactivex.rxjava3.functions.Consumer

internal class DownloadVideoConsumer(

    private val clientState: ClientState,

    private val context: Context,

    ): Consumer<WebViewDownloadVideoEvent> {

    override fun accept(
        event: WebViewDownloadVideoEvent
    ) {
        try {
            clientState.launchIO {
                // download is a ClientState extension declared inside ApiHttpClient.
                val response = with(ApiHttpClient) {
                    download(event.url)
                } ?: return@launchIO
                // Any status from 200 to 299 counts as success, so 206 saves the bytes, while a
                // 404 or a null response skips both the save and the tip.
                if (response.status.value in 200..299) {
                    val bytes = response.readBytes()
                    val contentResolver = context.contentResolver
                    saveVideo(
                        contentResolver,
                        bytes,
                        event.mimeType,
                    )
                    tip("下载视频完成")
                }
            }
        } catch (e: Throwable) {
            clientState.exceptionQueue.onNext(e)
        }
    }
}
