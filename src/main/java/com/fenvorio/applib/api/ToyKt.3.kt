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
import kotlin.coroutines.cancellation.CancellationException
import kotlin.text.decodeToString

// Posts the stop-toy request and reads the response. Errors go to the exception queue
// and make the call return null.
suspend fun ClientState.toyStopToy(toyId: List<Int>, isStop: Int) : BareResponse? {
    val path = "v1_0/api/toy/toy/stopToy"
    val isLoading = false
    val showError = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val httpResponse: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(ToyStopToyRequest(toyId, isStop))
        }
        val req = httpResponse.request.content.let {
            when(it) {
                is OutgoingContent.ByteArrayContent -> {
                    // Only byte-array bodies are logged as text; other bodies log type and length.
                    it.bytes().decodeToString()
                }
                else -> "${it.contentType} length: ${it.contentLength}"
            }
        }
        Log.d("appsbf-info", "postJson: request: $req")
        var errorText : String? = null
        if (httpResponse.status.value in 200..299) {
            try {
                return httpResponse.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // The body could not be parsed: keep its raw text for the error
                httpResponse.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached on a non-2xx status or when a 2xx body failed to parse. If this parse also
        // fails, that error goes to the queue instead of ApiHttpException.
        val responseData: BareResponse = httpResponse.body<BareResponse>()
        // Caught by the Throwable handler below, so callers get null rather than an exception.
        throw ApiHttpException(
            if (useServerMessage) responseData.msg else "",
            responseData.code,
            httpResponse.request,
            errorText,
            token
        )
    } catch (e: CancellationException) {
        // Cancellation returns null without reporting to the exception queue. This catch must stay
        // ahead of the Throwable catch, because CancellationException is also a Throwable and
        // would otherwise be reported.
        Log.d("appsbf", "postJson cancel: $path")
        return null
    } catch (e: Throwable) {
        if (showError) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
