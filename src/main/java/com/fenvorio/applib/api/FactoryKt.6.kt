package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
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
import kotlin.coroutines.cancellation.CancellationException

// Posts to the factory audit-list endpoint and returns the parsed list,
// or null when the call fails or is cancelled.
@OptIn(InternalAPI::class)
suspend fun ClientState.factoryAuditList():FactoryAuditListResponse?{
    val urlString = "v1_0/api/factory/factory/auditList"
    return try {
        Log.d("appsbf-info","postJson: $urlString ; isLoading=false")
        val httpClient = ApiHttpClient.client
        val fullUrlString = backendUrlStart + "/$urlString"
        val httpRequestBuilder = HttpRequestBuilder().apply {
            url(fullUrlString)
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf","urlString: $urlString => setDefaultHeaders")
            method = HttpMethod.Post
        }
        val httpStatement = HttpStatement(httpRequestBuilder, httpClient)
        val httpResponse = httpStatement.execute()

        Log.d("appsbf-info","postJson: request: "+ httpResponse.request.content.let{content->
            when(content){
                is OutgoingContent.ByteArrayContent->{
                    content.bytes().decodeToString()
                }
                else->{
                    "${content.contentType} length: ${content.contentLength}"
                }
            }
        })

        // Stays null unless a 2xx body failed to decode.
        var responseText: String? = null
        val responseBody = run {
            // Only a 2xx status is parsed as the list. Any other status, or a 2xx body that fails
            // to decode, falls through to the BareResponse error path below.
            if (httpResponse.status.value in 200..299) {
                try {
                    return@run httpResponse.body<FactoryAuditListResponse?>()
                } catch (e: JsonConvertException) {
                    // Keep the raw body text for the error raised below
                    httpResponse.content.read { buffer ->
                        responseText = Charsets.UTF_8.decode(buffer).toString()
                    }
                }
            }
            // If this parse also fails, that exception reaches exceptionQueue instead of
            // ApiHttpException.
            val bareResponse = httpResponse.body<BareResponse>()
            throw ApiHttpException(
                bareResponse.msg,
                bareResponse.code,
                httpResponse.request,
                responseText,
                token
            )
        }
        responseBody
    }  catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        null
    }
    catch (e: Throwable) {
        // Every other failure is reported here, and the caller only sees null.
        exceptionQueue.onNext(e)
        null
    }
    .also {
        // Runs for success, cancel and failure alike, so a null result logs 0.
        Log.d("appsbf", "已接收到 ${it?.data?.size ?: 0} 条")
    }
}
