/*
 * Marks an admin notice as read by POSTing the notice id and a remapped type as JSON to the
 * backend, logging the outgoing body. A 2xx response that decodes is returned. Every other
 * failure, except cancellation, is reported through exceptionQueue and yields null.
 */
package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import java.util.concurrent.CancellationException

@OptIn(InternalAPI::class)
suspend fun ClientState.adminNoticeSetReadByPath(
    id: String? = null,
    type: Int? = null
): AdminNoticeSetReadByPushResponse? {
    val path = "v1_0/api/admin/notice/setReadByPush"
    return try {
        // Five specific codes are replaced by small values, for example 12601010 becomes 5. Any
        // other value, including null, is sent unchanged.
        val nType = when (type) {
            12601010 -> 5
            12601009 -> 4
            12601008 -> 3
            12601007 -> 2
            12601018 -> 15
            else -> type
        }
        Log.d("appsbf-info", "postJson: $path ; isLoading=false")
        val response = ApiHttpClient.client.post {
            url("$backendUrlStart/$path")
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(AdminNoticeSetReadByPushRequest(id, nType))
        }
        val content = response.request.content
        // Only byte-array bodies can be decoded for the log; any other body is logged by content
        // type and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminNoticeSetReadByPushResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the error report
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // This is reached on a non-2xx status or a failed decode. The body is reread as a
        // BareResponse for its msg and code.
        val bare = response.body<BareResponse>()
        throw ApiHttpException(bare.msg, bare.code, response.request, errorBody, token)
    }
    catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $path")
        throw e
    }
    catch (t: Throwable) {
        // This also catches the ApiHttpException thrown above, so callers see null rather than an
        // exception.
        exceptionQueue.onNext(t)
        null
    }
}
