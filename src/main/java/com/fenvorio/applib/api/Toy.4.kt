/*
 * Sends toy requests as JSON through postJson with the loading pane shown, then unwraps the data
 * field of the reply. A null from postJson makes the call return null. A reply that decodes into
 * its typed wrapper yields that wrapper's data. On a JsonConvertException the body is read as
 * BareResponse and the call returns null.
 */
package com.fenvorio.applib.api

// toyGet and the shop-code toyList of another version, with their private DTOs. toyBatchSetHide moved
// to Toy.kt; nothing calls what is left, and its ToyListRequest/ToyBatchSetHideRequest redeclare the
// standalone files, so this file stays out of the build.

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

suspend fun ClientState.toyGet(code: String): Toy? {
    val response = postJson(
        "v1_0/api/toy/toy/get",
        ToyGetRequest(code = code),
        showLoading = true,
    ) ?: return null
    // The catch branch yields null, and ?.data applies to the whole try expression, so that null
    // becomes the result.
    return try {
        response.body<ToyGetResponse>()
    } catch (e: JsonConvertException) {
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
    // A successful reply can carry an empty list, which stays distinct from the null returned on
    // failure.
    return try {
        response.body<ToyListResponse>()
    } catch (e: JsonConvertException) {
        response.body<BareResponse>()
        null
    }?.data
}


@Serializable
private data class ToyGetRequest(
    val code: String,
)

@Serializable
private data class ToyGetResponse(
    val data: Toy,
)

/**
 * The SerialName annotations fix the JSON keys, so renaming these properties leaves the wire
 * format unchanged.
 */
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

/**
 * codes is sent under its own name and isHide as is_hide.
 */
@Serializable
private data class ToyBatchSetHideRequest(
    val codes: List<Int>,
    @SerialName("is_hide")
    val isHide: Int,
)
