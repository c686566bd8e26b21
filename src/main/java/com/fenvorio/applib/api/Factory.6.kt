package com.fenvorio.applib.api

import android.util.Log

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject

import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

suspend fun ClientState.factorySourceList(): FactorySourceListResponse? {
    return postJson(
        path = "v1_0/api/factory/source/list"
    )
}

@OptIn(InternalAPI::class)
private suspend inline fun <reified T> ClientState.postJson(
    path: String,
    showLoadingPane: Boolean = false,
    reportError: Boolean = true,
): T? {
    // Every failure ends in a null return. Cancellation is caught here and not rethrown, so
    // callers see null instead of a cancelled coroutine.
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$showLoadingPane")

        val httpResponse = ApiHttpClient.client.prepareRequest("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")

            method = HttpMethod.Post
        }.execute()

        val reqContent = httpResponse.request.content
        Log.d("appsbf-info", "postJson: request: ${if (reqContent is OutgoingContent.ByteArrayContent) { reqContent.bytes().decodeToString() } else { "${reqContent.contentType} length: ${reqContent.contentLength}" }}")

        // Stays unset unless a 2xx body failed to decode as T.
        val responseRawString = Ref.ObjectRef<String>()
        // A 2xx whose body does not decode as T falls through to the error path with its raw text
        // kept.
        if (httpResponse.status.value in 200..299) {
            try {
                val response: T? = httpResponse.body()
                if (showLoadingPane) {
                    isShowLoadingPaneSubject.onNext(false)
                }
                return response
            } catch (e: JsonConvertException) {
                // keep the raw body for the error report
                httpResponse.content.read { buffer ->
                    responseRawString.element = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }

        // The error body is read as BareResponse. The ApiHttpException thrown next is caught by
        // the Throwable handler below, so it reaches exceptionQueue and never the caller.
        val response = httpResponse.body<BareResponse>()
        throw ApiHttpException(msg = if (reportError) response.msg else "", code = response.code, request = httpResponse.request, responseRawData = responseRawString.element, tokenForDisplay = token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $path")
        if (showLoadingPane) {
            isShowLoadingPaneSubject.onNext(false)
        }
    } catch (e: Throwable) {
        // With reportError false, errors are dropped silently.
        if (reportError) {
            exceptionQueue.onNext(e)
        }
        if (showLoadingPane) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }

    return null
}
