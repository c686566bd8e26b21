/*
 * Posts JSON requests to the backend's toy endpoints as extension functions on ClientState, using
 * the shared ktor client in ApiHttpClient. toyList hands its work to postJson; each of the other
 * functions builds its own request inline. Those functions set the JSON content type and the
 * default headers from the state's token, post to backendUrlStart plus a fixed path, log the sent
 * body, and return the parsed BareResponse when the status is 2xx. A non-2xx status, or a 2xx body
 * that fails to parse, becomes an ApiHttpException built from the body read as BareResponse. That
 * exception, and every other failure except cancellation, is pushed to exceptionQueue and turned
 * into a null return, so callers get only null and learn the cause from the queue.
 */
package com.fenvorio.applib.api

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import android.util.Log
import com.fenvorio.applib.ApiHttpException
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
import io.ktor.client.statement.HttpResponse
import io.ktor.util.InternalAPI
import kotlinx.serialization.Serializable
import java.nio.charset.StandardCharsets
import kotlinx.serialization.SerialName
import kotlin.text.decodeToString

/**
 * Inline wrapper: the with block brings ApiHttpClient's postJson into scope, and the typed call
 * sends request as the JSON body of the list path.
 */
suspend inline fun ClientState.toyList(request: ToyListRequest): ToyListResponse? {
    return with(ApiHttpClient) {
        postJson<ToyListResponse>("v1_0/api/toy/toy/list") { setBody(request) }
    }
}


/**
 * Posts the ids to remove. Returns the parsed body on a 2xx status, or null on any failure;
 * cancellation is rethrown.
 */
suspend fun ClientState.toyRemove(
    id: List<Int>,
    isForce: Int = 0
): BareResponse? {
    val path = "v1_0/api/toy/toy/remove"
    // These locals fix the behaviour of the shared post pattern: no loading-pane reset, failures
    // are queued, and the server's msg becomes the exception message.
    val isLoading = false
    val reportErrors = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        // backendUrlStart and token both come from the ClientState receiver, so the same call hits
        // whichever backend and session that state holds.
        val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            // setDefaultHeaders is a member extension of ApiHttpClient, so it can only be called
            // inside with(ApiHttpClient).
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(ToyRemoveRequest(id, isForce))
        }
        // The logged body is the one actually sent: byte-array content is decoded as text, and any
        // other kind logs only its type and length.
        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        // Stays null unless a 2xx body fails to parse; it then holds the raw text that is passed
        // into ApiHttpException.
        var errorBody: String? = null
        // The range excludes 300, so 204 counts as success while 301 or 404 goes straight to the
        // error path below.
        if (response.status.value in 200 until 300) {
            try {
                // Parsing into a nullable type lets a body the converter maps to null come back as
                // a null result rather than an exception.
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so it can be attached to the error report
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $path => $errorBody")
                }
            }
        }
        // Reached for non-2xx statuses and for 2xx bodies that failed to parse; if this parse also
        // throws, that exception goes to the Throwable catch instead.
        val errorResponse = response.body<BareResponse>()
        // Thrown on purpose so the Throwable catch below queues it; the request and token are
        // attached for whoever handles the queue.
        throw ApiHttpException(
            if (useServerMessage) errorResponse.msg else "",
            errorResponse.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        // This catch sits before the Throwable catch, so cancellation is rethrown without being
        // queued as an error.
        Log.d("appsbf", "postJson cancel: $path")
        throw e
    } catch (e: Throwable) {
        if (reportErrors) {
            // Failures are published here rather than thrown, which is why the function can return
            // null without losing the error.
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        // This finally runs on every exit, including a success return and a rethrown cancellation.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


/**
 * The opt-in allows ktor APIs marked InternalAPI inside this function.
 */
@OptIn(InternalAPI::class)
suspend fun ClientState.toyDeleteDraft(id: List<Int>): BareResponse? {
    val urlString = "v1_0/api/toy/toy/DeleteDraft"
    val isLoading = false
    val reportException = true
    val useResponseMsg = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(
                ToyDeleteDraftRequest(
                    idList = id,
                )
            )
        }
        val sentContent = response.request.content
        val requestText = if (sentContent is OutgoingContent.ByteArrayContent) {
            sentContent.bytes().decodeToString()
        } else {
            "${sentContent.contentType} length: ${sentContent.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var errorBody: String? = null
        // Same success range as 200 until 300: codes 200 through 299 inclusive.
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the error report
                response.content.read { buffer ->
                    errorBody = StandardCharsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        val failure = response.body<BareResponse>()
        throw ApiHttpException(
            if (useResponseMsg) failure.msg else "",
            failure.code,
            response.request,
            errorBody,
            token,
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        // java.util.concurrent.CancellationException is the type coroutine cancellation uses, so
        // rethrowing here keeps structured cancellation working.
        throw e
    } catch (e: Throwable) {
        // Unlike the sibling functions, this catch does not return; control passes through finally
        // to the return null after the try.
        if (reportException) {
            exceptionQueue.onNext(e)
        }
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
    // Reached only after a queued failure, because every success path returns from inside the try.
    return null
}

/**
 * The property name idList is the JSON key the DeleteDraft endpoint receives, for example
 * {"idList":[3,7]}.
 */
@Serializable
data class ToyDeleteDraftRequest(
    val idList: List<Int>
)


/**
 * isHide is sent as an Int next to the id list, so the same call both hides and unhides depending
 * on the value the caller passes.
 */
suspend fun ClientState.toyBatchSetHide(
    list: List<Int>,
    isHide: Int,
): BareResponse? {
    val path = "v1_0/api/toy/toy/batchSetHide"
    val showLoading = false
    val reportException = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$showLoading")
        val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            setBody(
                ToyBatchSetHideRequest(
                    toyList = list,
                    isHide = isHide,
                )
            )
        }
        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        // Holds the raw 2xx body only when parsing fails; otherwise it stays null in the
        // exception.
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body text for the error report below
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $path response: $responseText")
                }
            }
        }
        // For a non-2xx status this parse supplies msg and code, so an error status whose body is
        // not a BareResponse ends up queued as a conversion error instead.
        val bare = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) bare.msg else "",
            bare.code,
            response.request,
            responseText,
            token,
        )
    } catch (e: CancellationException) {
        // Caught before Throwable, so cancellation is rethrown without reaching exceptionQueue.
        Log.d("appsbf", "postJson cancel: $path")
        throw e
    } catch (e: Throwable) {
        if (reportException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (showLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


/**
 * Throws only cancellation: returns null on any failure, and failures go to exceptionQueue
 * instead.
 */
suspend fun ClientState.toyAddToCart(toyIds: List<Int>): BareResponse? {
    // Unlike its siblings this function has no flags and no finally block: the server msg is
    // always used and every non-cancellation failure is queued.
    val api = "v1_0/api/toy/toy/addToCart"
    try {
        Log.d("appsbf-info", "postJson: $api ; isLoading=false")
        val client = ApiHttpClient.client
        val urlString = "$backendUrlStart/$api"
        val response = client.post(urlString) {
            contentType(ContentType.Application.Json)
            // The label makes token resolve against the ClientState receiver even inside the
            // with(ApiHttpClient) scope.
            with(ApiHttpClient) { setDefaultHeaders(this@toyAddToCart.token) }
            Log.d("appsbf", "urlString: $api => setDefaultHeaders")
            val request = ToyAddToCartRequest(toyIds)
            setBody(request)
        }
        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var responseText: String? = null
        // Same 200–299 success window as the other calls.
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so the error below can report it
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        val errorResponse = response.body<BareResponse>()
        // The message is always the server's msg here, with no option to blank it.
        throw ApiHttpException(
            errorResponse.msg,
            errorResponse.code,
            response.request,
            responseText,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $api")
        throw e
    } catch (e: Throwable) {
        // Every caught failure is queued without a flag check, then null is returned.
        exceptionQueue.onNext(e)
        return null
    }
}


// 根据id 查询toy是否可用
suspend fun ClientState.toyCheckToy(id: List<Int>): BareResponse? {
    val path = "v1_0/api/toy/toy/checkToy"
    val isLoading = false
    val reportError = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$isLoading")
        val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            // The id list is wrapped in ToyCheckToyRequest, so the body is that type's serialized
            // form and not a bare JSON array.
            setBody(ToyCheckToyRequest(id))
        }
        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        // Filled only when a 2xx response fails to parse; a plain error status leaves it null in
        // the exception.
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so the thrown ApiHttpException can carry it
                response.content.read { buffer ->
                    errorBody = StandardCharsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $path error body: $errorBody")
                }
            }
        }
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) errorResponse.msg else "",
            errorResponse.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        // Logged before rethrowing so a cancelled check can be told apart from a failed one in the
        // log.
        Log.d("appsbf", "postJson cancel: $path")
        // Cancellation is rethrown without reporting to exceptionQueue.
        throw e
    } catch (e: Throwable) {
        // With reporting on, the failure reaches exceptionQueue before the null return, so a null
        // result always has a queued cause.
        if (reportError) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        // The loading pane is reset only when this call was flagged as showing it.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
