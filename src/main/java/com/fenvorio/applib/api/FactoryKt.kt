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

// Posts the factory-creation request and returns the decoded result; failures are
// reported through the client state's exception queue and yield null.
public suspend fun ClientState.factoryCreateFactory(request: FactoryCreateFactoryRequest?, isLoading: Boolean): AdminSignMobileLoginResponse? {
    val urlString = "v1_0/api/factory/factory/createFactory"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(true)
        }
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(request)
        }
        // Only byte-array bodies are logged in full; others log just type and length.
        val contentInfo = response.request.content.let {
            if (it is OutgoingContent.ByteArrayContent) {
                it.bytes().decodeToString()
            } else {
                "${it.contentType} length: ${it.contentLength}"
            }
        }
        Log.d("appsbf-info", "postJson: request: $contentInfo")
        var responseBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminSignMobileLoginResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so the error carries what could not be decoded
                response.content.read {
                    responseBody = String(it.array())
                }
            }
        }
        // Non-2xx replies and 2xx bodies that failed to decode both end up here, decoded as
        // BareResponse so the thrown error carries msg and code; if that decode also fails, its
        // exception reaches exceptionQueue instead.
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(
            bareResponse.msg,
            bareResponse.code,
            response.request,
            responseBody,
            token
        )
    } catch (e: CancellationException) {
        // This catch comes before Throwable, so a cancelled call returns null without being
        // reported to exceptionQueue.
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        return null
    } finally {
        // Runs on every exit, including the early return and cancellation, so a pane shown above
        // is always hidden.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
