/*
 * Sends a toy number to the admin toyId scan endpoint as a JSON POST and returns the decoded
 * AdminScanToyIdResponse when the status is 2xx and the body converts. Any other outcome builds an
 * ApiHttpException from a BareResponse body, which the function's own Throwable catch pushes to
 * exceptionQueue before returning null. A CancellationException is the one case rethrown to the
 * caller.
 */
package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import java.util.concurrent.CancellationException

@OptIn(InternalAPI::class)
suspend fun ClientState.adminScanToyId(toyNumber: String): AdminScanToyIdResponse? {
    val urlString = "v1_0/api/admin/Scan/toyId"
    val isLoading = false
    val showError = true
    val showMessage = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(AdminScanToyIdRequest(toyNumber))
        }
        val content = response.request.content
        // Only byte-array bodies are decoded for the log; streamed or other content logs just its
        // content type and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminScanToyIdResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so it can be attached to the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached for a non-2xx status or a 2xx body that failed JSON conversion; if this
        // BareResponse read fails too, that exception is reported instead.
        val bare = response.body<BareResponse>()
        // Thrown only to be caught below, so callers see null while the error, with the raw body
        // text kept when conversion failed, goes to exceptionQueue.
        throw ApiHttpException(
            if (showMessage) bare.msg else "",
            bare.code,
            response.request,
            responseText,
            token
        )
    } catch (e: CancellationException) {
        // This catch must stay ahead of the Throwable one: cancellation is rethrown without being
        // reported to exceptionQueue.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        if (showError) exceptionQueue.onNext(e)
        return null
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}
