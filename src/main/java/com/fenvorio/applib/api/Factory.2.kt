package com.fenvorio.applib.api

import android.util.Log

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI

import java.util.concurrent.CancellationException

// Posts the category type-select request and turns the reply into its response,
// or reports the error and returns null.
@OptIn(InternalAPI::class)
suspend fun ClientState.factoryCategoryTypeSelect(): FactoryCategoryTypeSelectResponse? {
    val urlString = "v1_0/api/factory/category/typeSelect"
    val isLoading = false
    val dispatchException = true
    // When false, the exception carries an empty message instead of the server's.
    val showMsg = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        val client = ApiHttpClient.client
        val builder = HttpRequestBuilder()
        builder.url("$backendUrlStart/$urlString")
        builder.contentType(ContentType.Application.Json)
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        builder.method = HttpMethod.Post
        val statement = HttpStatement(builder, client)

        val response = statement.execute()
        val content = response.request.content
        // Byte-array bodies are logged as text; other content logs only its type and length.
        val description = when (content) {
            is OutgoingContent.ByteArrayContent -> content.bytes().decodeToString()
            else -> "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $description")

        var errorInfo: String? = null
        // Only 2xx replies are read as the response; any other status goes to the error path.
        if (response.status.value in 200 until 300) {
            try {
                val res = response.call.body<FactoryCategoryTypeSelectResponse?>()
                return res
            } catch (ex: JsonConvertException) {
                // an unreadable body is reported like an error reply
            }
        }
        // keep the raw error body for the exception
        response.content.read { buffer ->
            errorInfo = Charsets.UTF_8.decode(buffer).toString()
        }
        // If the error body is not a BareResponse either, that parse failure is what gets queued
        // instead.
        val errorJson = response.call.body<BareResponse>()
        throw ApiHttpException(
            if (showMsg) errorJson.msg else "",
            errorJson.code,
            response.request,
            errorInfo,
            token,
        )
    } catch (e: CancellationException) {
        // Cancellation returns null without queuing an error, so a cancelled call reports nothing.
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (e: Throwable) {
        // Every other failure, including the ApiHttpException thrown above, goes to the exception
        // queue and the caller gets null.
        if (dispatchException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
