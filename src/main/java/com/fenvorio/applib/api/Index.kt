/*
 * Calls the backend's index endpoints as suspend extensions on ClientState, with one function per
 * endpoint; each POSTs to backendUrlStart plus a fixed path, using a JSON content type and the
 * default headers for the current token. Every function follows the same path: optionally raise
 * the loading pane, send, log what was sent, decode a 2xx body into its response type, and
 * otherwise decode a BareResponse to build an ApiHttpException. Any failure except coroutine
 * cancellation is pushed to exceptionQueue and ends as a null result. Where a function raises
 * isShowLoadingPaneSubject, its finally block lowers it with the same condition, so each true is
 * matched by a false.
 */
@file:OptIn(InternalAPI::class)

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
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import java.util.concurrent.CancellationException
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * 获取快捷功能配置
 */
suspend fun ClientState.indexQuickFunctionDetail(isLoading: Boolean = false): IndexQuickFunctionDetailResponse? {
    // Relative path that is appended to backendUrlStart with a slash, and also used as the tag in
    // every log line of this call.
    val urlString = "v1_0/api/index/QuickFunction/detail"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        // The pane is raised inside the try, so the finally below lowers it even when the send
        // fails or the coroutine is cancelled.
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            // The with block makes ApiHttpClient the receiver, so its setDefaultHeaders can be
            // called on this request builder with the ClientState's current token.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            // Runs while the request is being built, before anything is sent, so this line is
            // logged even when the send later fails.
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        // Reads the content that was actually sent, taken from the response rather than rebuilt,
        // so the log shows the final request.
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                // Only byte-array content can be printed as text here; any other content type is
                // summarised by its type and length instead.
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        // Stays null unless a 2xx body failed to decode; in that case it holds the raw text for
        // the exception.
        var errorBody: String? = null
        // For example, a 200 or 204 is decoded into the typed result, while a 404 or 500 skips
        // straight to the BareResponse decode below.
        if (response.status.value in 200..299) {
            try {
                // A successful decode returns from inside the try, and the finally still lowers
                // the loading pane afterwards.
                return response.body<IndexQuickFunctionDetailResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        // Decodes the body as a BareResponse to get the server's msg and code. If this decode also
        // throws, that exception is queued instead of the ApiHttpException.
        val bareResponse = response.body<BareResponse>()
        // This throw is caught by the Throwable branch of the same try. Callers never see the
        // exception: it goes to exceptionQueue and the function returns null, so null means
        // failed or a null body alike.
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        // Cancellation is caught before Throwable so it is rethrown, not queued. With the order
        // swapped, a cancelled call would be reported as an error and would return null.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        // Every other failure, including network errors, decode errors and the ApiHttpException
        // above, ends here.
        exceptionQueue.onNext(error)
        return null
    } finally {
        // Lowered only under the same isLoading condition that raised it, so a call made without
        // the pane never sends a stray false.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * The list order is the button order. The list is sent as given, so duplicates or an empty list
 * are passed on unchanged.
 */
suspend fun ClientState.indexQuickFunctionSet(buttons: List<Int>): BareResponse? {
    // Unlike the other calls in this file, this one sends a body, and it always shows the loading
    // pane.
    val urlString = "v1_0/api/index/QuickFunction/set"
    val request = IndexQuickFunctionSetRequest(
        buttons = buttons
    )
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=true")
        // Raised unconditionally here, and lowered unconditionally in the finally below.
        isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // The body is attached after the headers, so the logged content below contains this
            // serialized button list.
            setBody(request)
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                // A successful 2xx reply is returned as the server's own BareResponse, so any msg
                // or code it carries reaches the caller unchanged.
                return response.body<BareResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        // Unconditional, matching the unconditional raise at the start of the try.
        isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * 取得项目顶部信息
 */
suspend fun ClientState.indexBusinessNumber(): IndexBusinessNumberResponse? {
    // This call never touches the loading pane, so it has no finally block.
    val urlString = "v1_0/api/index/business/number"
    try {
        // The logged isLoading=false is fixed text, because no flag exists for this call.
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexBusinessNumberResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        // For a failed status, msg and code come from the error body, just as in the other calls.
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    }
}


/**
 * Unlike the other calls with a flag, this one shows the loading pane by default.
 */
suspend fun ClientState.indexDataReportStatistics(isLoading: Boolean = true): IndexDataReportStatisticsResponse? {
    val urlString = "v1_0/api/index/DataReport/statistics"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        // The pane is raised only when isLoading is true, and the finally below lowers it under
        // the same condition.
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexDataReportStatisticsResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        // Runs on success, on a queued failure and on cancellation alike.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * The time argument is sent as time; limit keeps its default of 5.
 */
suspend fun ClientState.indexToyHotList(time: String): IndexToyHotListResponse? {
    val urlString = "v1_0/api/index/Index/toyHotList"
    val request = IndexToyHotListRequest(
        time = time,
    )
    try {
        // No loading pane is shown for this call, so there is no finally block.
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // The request object is built before the try, and only sending it happens inside.
            setBody(request)
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                // The list is returned as decoded, whatever its length.
                return response.body<IndexToyHotListResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    }
}


/**
 * Shows the loading pane only when asked; the default is no pane.
 */
suspend fun ClientState.indexWaitingNumber(isLoading: Boolean = false): IndexWaitingNumberResponse? {
    val urlString = "v1_0/api/index/Index/waitingNumber"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexWaitingNumberResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        // The BareResponse is still decoded so that its code can be reported even though its msg
        // is dropped.
        val bareResponse = response.body<BareResponse>()
        // The server message is not passed on for this call
        throw ApiHttpException("", bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        // Paired with the conditional raise at the start of the try.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


suspend fun ClientState.indexHotToyList(): IndexHotToyListResponse? {
    // Takes no arguments and sends no body, only the default headers.
    val urlString = "v1_0/api/index/Index/hotToyList"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                // Any 2xx status is decoded into the hot toy list.
                return response.body<IndexHotToyListResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw error
    } catch (error: Throwable) {
        // As in every call here, a failure is queued and the caller gets null.
        exceptionQueue.onNext(error)
        return null
    }
}
