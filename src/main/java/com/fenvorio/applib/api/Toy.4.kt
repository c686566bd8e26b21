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
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.text.decodeToString

/**
 * Returns null when postJson returns null or the body does not match ToyGetResponse.
 */
suspend fun ClientState.toyGet(code: String): Toy? {
    val response = postJson(
        "v1_0/api/toy/toy/get",
        ToyGetRequest(code = code),
        showLoading = true,
    ) ?: return null
    return try {
        response.body<ToyGetResponse>()
    } catch (e: JsonConvertException) {
        // Decoding as BareResponse means a body that fits neither shape throws out of this
        // function instead of returning null.
        response.body<BareResponse>()
        null
    }?.data
}

suspend fun ClientState.toyList(
    shopCode: String,
    isHide: Int,
    hideType: Int,
): List<Toy>? {
    val response = postJson(
        "v1_0/api/toy/toy/list",
        ToyListRequest(
            shopCode = shopCode,
            isHide = isHide,
            hideType = hideType,
        ),
        showLoading = true,
    ) ?: return null
    return try {
        response.body<ToyListResponse>()
    } catch (e: JsonConvertException) {
        response.body<BareResponse>()
        null
    }?.data
}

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
            Log.d("appsbf", "urlString: $path => setDefaultHeaders: $token")
            setBody(
                ToyBatchSetHideRequest(
                    codes = list,
                    isHide = isHide,
                )
            )
        }
        val content = response.request.content
        // Only byte-array bodies are logged as text; others log just their content type and
        // length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var responseText: String? = null
        // Non-2xx statuses and 2xx bodies that fail to decode both fall through to build
        // ApiHttpException below.
        if (response.status.value in 200..299) {
            try {
                // The nullable type lets a JSON null body return null.
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body text for the error report below
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $path response: $responseText")
                }
            }
        }
        // Both the exception thrown here and any failure decoding BareResponse are caught below,
        // queued when reportException is set, and turned into null.
        val bare = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) bare.msg else "",
            bare.code,
            response.request,
            responseText,
            token,
        )
    } catch (e: CancellationException) {
        // Caught before Throwable, so cancellation returns null without reaching exceptionQueue.
        Log.d("appsbf", "postJson cancel: $path")
        return null
    } catch (e: Throwable) {
        if (reportException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        // showLoading is false here, so this call never changes the loading pane.
        if (showLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}

@Serializable
private data class ToyGetRequest(
    val code: String,
)

@Serializable
private data class ToyGetResponse(
    val data: Toy,
)

@Serializable
private data class ToyListRequest(
    @SerialName("shop_code")
    val shopCode: String,
    @SerialName("is_hide")
    val isHide: Int,
    @SerialName("hide_type")
    val hideType: Int,
)

@Serializable
private data class ToyListResponse(
    val data: List<Toy>,
)

@Serializable
private data class ToyBatchSetHideRequest(
    val codes: List<Int>,
    @SerialName("is_hide")
    val isHide: Int,
)
