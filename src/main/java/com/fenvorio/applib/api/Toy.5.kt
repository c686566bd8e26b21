package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException

/**
 * Never throws: returns null on cancellation or any failure, and failures go to exceptionQueue
 * instead.
 */
suspend fun ClientState.toyAddToCart(toyIds: List<Int>): BareResponse? {
    val api = "v1_0/api/toy/toy/addToCart"
    try {
        Log.d("appsbf-info", "postJson: $api ; isLoading=false")
        val client = ApiHttpClient.client
        val urlString = "$backendUrlStart/$api"
        val response = client.post(urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(this@toyAddToCart.token) }
            Log.d("appsbf", "urlString: $api => setDefaultHeaders")
            val request = ToyAddToCartRequest(toyIds)
            setBody(request)
        }
        val content = response.request.content
        // Only byte-array bodies are decoded for the log; other bodies log type and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so the error below can report it
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached for non-2xx statuses or an unparseable 2xx body; if this parse also fails, that
        // error is queued instead.
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            errorResponse.msg,
            errorResponse.code,
            response.request,
            responseText,
            token
        )
    } catch (e: CancellationException) {
        // This catch must stay above the Throwable one, or cancellation would be reported to
        // exceptionQueue.
        Log.d("appsbf", "postJson cancel: $api")
        return null
    } catch (e: Throwable) {
        // Also receives the ApiHttpException thrown above, so callers only ever see null.
        exceptionQueue.onNext(e)
        return null
    }
}
