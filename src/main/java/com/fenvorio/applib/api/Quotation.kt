/*
 * Sends a POST request with no body set to the quotation parts-find list endpoint, using the
 * client state's backend URL and token, and returns the decoded response. A 2xx status with a
 * parseable body returns that body. Every other outcome builds an ApiHttpException from a
 * BareResponse parse, hands it or any other failure to exceptionQueue, and returns null.
 * Cancellation is the only exception that escapes.
 */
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
import java.util.concurrent.CancellationException

suspend fun ClientState.quotationPartsFindListByRandom(): QuotationPartsFindListByRandomResponse? {
    val apiUri = "v1_0/api/quotation/PartsFind/listByRandom"

    try {
        Log.d(
            "appsbf-info",
            "postJson: $apiUri ; isLoading=false"
        )

        val client = ApiHttpClient.client
        val builder = HttpRequestBuilder()
        builder.url("$backendUrlStart/$apiUri")
        builder.contentType(ContentType.Application.Json)
        // setDefaultHeaders is a member extension of ApiHttpClient, so it is only reachable inside
        // this with scope.
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $apiUri => setDefaultHeaders")
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, client).execute()

        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )

        var errorMessage: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.call.body<QuotationPartsFindListByRandomResponse?>()
            } catch (e: JsonConvertException) {
                // Body could not be parsed: keep its raw text for the error below
            }
            // After a failed parse, the raw body is decoded as UTF-8 so the exception below
            // carries it as errorMessage.
            response.content.read { buffer ->
                errorMessage = Charsets.UTF_8.decode(buffer).toString()
            }
        }
        // Both non-2xx statuses and unparseable 2xx bodies reach this point; msg and code for the
        // exception come from this parse, and a failure here lands in the Throwable catch.
        val bare = response.call.body<BareResponse>()

        throw ApiHttpException(
            bare.msg,
            bare.code,
            response.request,
            errorMessage,
            token,
        )
    } catch (e: CancellationException) {
        // Cancellation is logged and rethrown, so callers see the cancellation rather than
        // null.
        Log.d("appsbf", "postJson cancel: $apiUri")
        throw e
    } catch (e: Throwable) {
        // This also catches the ApiHttpException thrown above, so callers receive null and errors
        // are observed only through exceptionQueue.
        exceptionQueue.onNext(e)
    }
    return null
}
