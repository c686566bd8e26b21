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
import io.ktor.client.statement.HttpResponse
import kotlin.text.decodeToString
import io.ktor.util.InternalAPI
import java.nio.charset.StandardCharsets

/**
 * Sends the batch recommend request and reads the reply. A failed status, or a
 * successful reply whose body can't be converted, raises [ApiHttpException]; errors
 * are reported to the client state's exception queue and end in a null result.
 */
@OptIn(InternalAPI::class)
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
        // This catch comes before the Throwable one, so a cancelled call is rethrown without
        // reaching the exception queue.
        Log.d("appsbf", "postJson cancel: $path")
        throw e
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


// Posts the stop-toy request and reads the response. Errors go to the exception queue
// and make the call return null.
@OptIn(InternalAPI::class)
suspend fun ClientState.toyStopToy(toyId: List<Int>, isStop: Int) : BareResponse? {
    val path = "v1_0/api/toy/toy/stopToy"
    val isLoading = false
    val showError = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val httpResponse: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(ToyStopToyRequest(toyId, isStop))
        }
        val req = httpResponse.request.content.let {
            when(it) {
                is OutgoingContent.ByteArrayContent -> {
                    // Only byte-array bodies are logged as text; other bodies log type and length.
                    it.bytes().decodeToString()
                }
                else -> "${it.contentType} length: ${it.contentLength}"
            }
        }
        Log.d("appsbf-info", "postJson: request: $req")
        var errorText : String? = null
        if (httpResponse.status.value in 200..299) {
            try {
                return httpResponse.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // The body could not be parsed: keep its raw text for the error
                httpResponse.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        // Reached on a non-2xx status or when a 2xx body failed to parse. If this parse also
        // fails, that error goes to the queue instead of ApiHttpException.
        val responseData: BareResponse = httpResponse.body<BareResponse>()
        // Caught by the Throwable handler below, so callers get null rather than an exception.
        throw ApiHttpException(
            if (useServerMessage) responseData.msg else "",
            responseData.code,
            httpResponse.request,
            errorText,
            token
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown without reporting to the exception queue. This catch must stay
        // ahead of the Throwable catch, because CancellationException is also a Throwable and
        // would otherwise be reported.
        Log.d("appsbf", "postJson cancel: $path")
        throw e
    } catch (e: Throwable) {
        if (showError) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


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
        // Cancellation is rethrown without being reported to exceptionQueue.
        throw e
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
