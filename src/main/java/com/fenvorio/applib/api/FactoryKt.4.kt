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

import java.util.concurrent.CancellationException

suspend fun ClientState.factoryBind(code: String, factoryIds: List<Int>): BareResponse? {
    val url = "v1_0/api/factory/factory/bind"
    val isLoading = false
    val reportErrors = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $url ; isLoading=$isLoading")
        val client = ApiHttpClient.client
        val builder = HttpRequestBuilder()
        builder.url("$backendUrlStart/$url")
        builder.contentType(ContentType.Application.Json)
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $url => setDefaultHeaders")
        builder.setBody(FactoryBindRequest(code, factoryIds))
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, client).execute()

        val content = response.request.content
        // Only byte-array bodies are logged as text; other content logs its type and length
        // instead.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")

        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the error report when it doesn't parse
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached on a non-2xx status or a 2xx body that failed to parse; the body is read as the
        // error shape, and if that also fails, the Throwable handler reports it.
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) errorResponse.msg else "", errorResponse.code,
            response.request, errorBody, token
        )
    } catch (e: CancellationException) {
        // Cancellation is deliberately kept out of the error queue and only logged.
        Log.d("appsbf", "postJson cancel: $url")
        return null
    } catch (e: Throwable) {
        // Every other failure, including the ApiHttpException thrown above, is queued for
        // reporting and the call yields null, so callers never see an exception.
        if (reportErrors) exceptionQueue.onNext(e)
        return null
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}
