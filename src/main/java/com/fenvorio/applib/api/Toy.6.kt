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
import java.nio.charset.StandardCharsets
import kotlin.coroutines.cancellation.CancellationException

// 根据id 查询toy是否可用
suspend fun ClientState.toyCheckToy(id: List<Int>): BareResponse? {
    val path = "v1_0/api/toy/toy/checkToy"
    val isLoading = false
    val reportError = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(ToyCheckToyRequest(id))
        }
        val content = response.request.content
        // Only a byte-array body can be logged as text. Other bodies are logged by content type
        // and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var errorBody: String? = null
        // Only a 2xx status is decoded as a success. Any other status, or a 2xx body that fails to
        // convert, falls through to the error path below.
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so the thrown ApiHttpException can carry it
                response.content.read { buffer ->
                    errorBody = StandardCharsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $path error body: $errorBody")
                }
            }
        }
        // The error body is still parsed as BareResponse to get msg and code. If that parse fails,
        // the catch below reports it instead.
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) errorResponse.msg else "",
            errorResponse.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $path")
        // Cancellation returns null without reporting to exceptionQueue.
        return null
    } catch (e: Throwable) {
        if (reportError) {
            // The ApiHttpException thrown above also ends here, so callers only ever see null on
            // failure.
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
