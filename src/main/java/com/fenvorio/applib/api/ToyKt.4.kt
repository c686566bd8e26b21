package com.fenvorio.applib.api

import android.util.Log

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI

import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException

import kotlin.text.decodeToString

@OptIn(InternalAPI::class)
suspend fun ClientState.toyGetFactoryCanAddToyNum(): ToyGetFactoryCanAddToyNumResponse? {
    val path = "v1_0/api/toy/toy/getFactoryCanAddToyNum"
    val isLoading = false
    val reportException = true
    val showErrorMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(this@toyGetFactoryCanAddToyNum.token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
        }
        val requestContent = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (requestContent is OutgoingContent.ByteArrayContent) {
                requestContent.bytes().decodeToString()
            } else {
                "${requestContent.contentType} length: ${requestContent.contentLength}"
            }
        )
        var errorText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<ToyGetFactoryCanAddToyNumResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the exception when the success body can't be parsed
                response.content.read { buffer ->
                    errorText = StandardCharsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Non-2xx responses and 2xx bodies that fail to parse both end up here, and the body is
        // read again as a BareResponse for msg and code. If that read also fails, the Throwable
        // handler below reports it instead.
        val bareResponse: BareResponse = response.body()
        // The Throwable handler below catches this too, so callers only ever get null. The
        // exception goes to exceptionQueue.
        throw ApiHttpException(
            if (showErrorMessage) bareResponse.msg else "",
            bareResponse.code,
            response.request,
            errorText,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $path")
        // Cancellation returns null without being reported to exceptionQueue.
        return null
    } catch (e: Throwable) {
        if (reportException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        // This only hides the loading pane when isLoading is set, and it is false here.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
