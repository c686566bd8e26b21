package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException

/**
 * Posts the ids to remove. Returns the parsed body on a 2xx status, or null on cancellation or any
 * failure.
 */
suspend fun ClientState.toyRemove(
    id: List<Int>,
    isForce: Int = 0
): BareResponse? {
    val path = "v1_0/api/toy/toy/remove"
    val isLoading = false
    val reportErrors = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(ToyRemoveRequest(id, isForce))
        }
        val content = response.request.content
        // Only byte-array bodies are logged verbatim; other content is summarised by type and
        // length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var errorBody: String? = null
        if (response.status.value in 200 until 300) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so it can be attached to the error report
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $path => $errorBody")
                }
            }
        }
        // Reached on a non-2xx status, or when a 2xx body failed to parse. The error message and
        // code come from the same envelope type.
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) errorResponse.msg else "",
            errorResponse.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        // This catch sits before the Throwable catch, so cancellation returns null without being
        // queued as an error.
        Log.d("appsbf", "postJson cancel: $path")
        return null
    } catch (e: Throwable) {
        // This also catches the ApiHttpException thrown above, so callers see null rather than an
        // exception.
        if (reportErrors) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
