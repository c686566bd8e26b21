package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import kotlinx.coroutines.CancellationException

// Posts a factory source save request and returns the parsed response, or null on failure.
suspend fun ClientState.factorySourceSave(
    syncShowroomId: Int
): BareResponse? {
    val path = "v1_0/api/factory/source/save"
    val showLoading = false
    val reportErrors = true
    val useServerMsg = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=false")
        val client = ApiHttpClient.client
        val builder = HttpRequestBuilder().apply {
            url("${this@factorySourceSave.backendUrlStart}/$path")
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(this@factorySourceSave.token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(FactorySourceSaveRequest(syncShowroomId))
            method = HttpMethod.Post
        }
        val response = HttpStatement(builder, client).execute()

        val content = response.request.content
        // Only byte-array bodies are logged as text; other content logs its type and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")

        var errorBody: String? = null
        // Any 2xx status counts as success.
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the error report when it can't be parsed
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached for a non-2xx status or a 2xx body that failed to parse; the body is decoded
        // again as BareResponse, and its msg and code fill the thrown exception.
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMsg) errorResponse.msg else "",
            errorResponse.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        // Cancellation is only logged and yields null, so it never reaches exceptionQueue.
        Log.d("appsbf", "postJson cancel: $path")
        return null
    } catch (e: Throwable) {
        // Also catches the ApiHttpException thrown above, along with network and parse failures;
        // each is queued for reporting and the caller sees only null.
        if (reportErrors) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (showLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
