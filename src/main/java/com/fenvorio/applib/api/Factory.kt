package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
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
import io.ktor.util.reflect.typeInfo
import java.util.concurrent.CancellationException

private const val VERSION = "v1_0"
private const val SUBMODULE = "api/factory/"

/**
 * Resolves to "v1_0/api/factory/factory/bindList".
 */
private const val FACTORY_BIND_LIST = "${VERSION}/${SUBMODULE}factory/bindList"

/**
 * 查询绑定列表
 */
@OptIn(InternalAPI::class)
suspend fun ClientState.factoryBindList(isLoading:Boolean=true): FactoryBindListResponse? {
    val client = ApiHttpClient
    val urlString = FACTORY_BIND_LIST
    val reportError = true
    val showMsg = true
    // Every failure ends in a null return, so callers cannot tell an empty result from an error.
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(true)
        }
        val builder = HttpRequestBuilder()
        builder.url("$backendUrlStart/$urlString")
        builder.contentType(ContentType.Application.Json)
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, client.client).execute()

        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )

        var errorBody: String? = null
        // A 2xx body that fails to parse falls through to the error path with its raw text kept.
        if (response.status.value in 200..299) {
            try {
                return response.call.bodyNullable(typeInfo<FactoryBindListResponse?>()) as FactoryBindListResponse?
            } catch (e: JsonConvertException) {
                // Keep the raw body so it can be attached to the error report
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }

        // Non-2xx replies, and 2xx replies that fail to parse, are read as BareResponse for msg
        // and code. The thrown exception is caught below and queued.
        val bare = response.call.bodyNullable(typeInfo<BareResponse>()) as BareResponse
        throw ApiHttpException(
            if (showMsg) bare.msg else "",
            bare.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (e: Throwable) {
        if (reportError) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        // Hides the pane on every exit, including cancellation and errors.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
