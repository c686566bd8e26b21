package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException

/**
 * Sends the batch recommend request and reads the reply. A failed status, or a
 * successful reply whose body can't be converted, raises [ApiHttpException]; errors
 * are reported to the client state's exception queue and end in a null result.
 */
suspend fun ClientState.toyBatchSetRecommend(
    toysId: List<Int>,
    set: Int
): BareResponse? {
    val path = "v1_0/api/toy/toy/batchSetRecommend"
    val isLoading = false
    val showError = true
    val showMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val client = ApiHttpClient.client
        val urlString = "$backendUrlStart/$path"
        val response = client.post {
            url(urlString)
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            val datum = ToyBatchSetRecommendRequest(
                toysId, set
            )
            setBody(datum)
        }
        val content = response.request.content
        // Only a byte-array body is logged as text. Other bodies log just their type and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var responseText: String? = null
        // Any 2xx status counts as success. 204 and 299 both parse the body.
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw reply so it can be attached to the error below
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached on a non-2xx status or a failed conversion. The body is read again for msg and
        // code, and the exception thrown here is always caught below, so the caller gets null.
        response.body<BareResponse>().let { rs ->
            throw ApiHttpException(
                if (showMessage) rs.msg else "",
                rs.code,
                response.request,
                responseText,
                this.token
            )
        }
    } catch (e: CancellationException) {
        // This catch comes before the Throwable one, so a cancelled call ends in null without
        // reaching the exception queue.
        Log.d("appsbf", "postJson cancel: $path")
        // 请求被取消
    } catch (e: Throwable) {
        // showError is fixed true, so every other failure is queued.
        if (showError) {
            exceptionQueue.onNext(e)
        }
    } finally {
        if (isLoading)
            isShowLoadingPaneSubject.onNext(false)
    }
    return null
}
