package com.fenvorio.applib.api

import android.util.Log

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType

import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public suspend inline fun ClientState.postAsync(noinline callback: () -> Unit, viewModelScope: CoroutineScope?) {
    // Skips the launch when the same scope and the same callback instance are already loading and
    // have not yet succeeded. The callback is compared by reference, so a new lambda always starts
    // a new run.
    if (this.viewModelScope == viewModelScope && this.callback == callback && this.isLoading && !this.isSuccess) {
        // 当前正在加载
    } else {
        // 当前没有加载
        this.viewModelScope = viewModelScope
        // A null scope launches nothing, but the stored scope is still replaced with null.
        viewModelScope?.launch {
            delay(serverDelayTime)
            try {
                this@postAsync.isLoading = true

                val result = callback()

                if (result != null) {
                    this@postAsync.result = result

                    this@postAsync.isSuccess = true
                    this@postAsync.isError = false
                }
            } catch (e: Throwable) {
                this@postAsync.errorMessage = e.message
                this@postAsync.errorContent = e.message
                this@postAsync.isSuccess = false
                this@postAsync.isError = true

            } finally {
                this@postAsync.isLoading = false
            }
        }
    }
}

public suspend fun ClientState.factoryAuditDetail(id: Int): FactoryAuditDetailResponse? {
    val urlString = "v1_0/api/factory/factory/auditDetail"

    try {
        Log.d("appsbf-info", "postJson: " + urlString + " ; isLoading=false")

        val client = ApiHttpClient.client

        val response: HttpResponse = client.post(backendUrlStart + "/" + urlString) {
            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d(
                "appsbf",
                "urlString: $urlString => setDefaultHeaders: $token"
            )

            setBody(FactoryAuditDetailRequest(id=id))
        }
        
        val outgoingContent = response.request.content
        val content = when (outgoingContent) {
            is io.ktor.http.content.OutgoingContent.ByteArrayContent -> outgoingContent.bytes().decodeToString()
            else -> "${outgoingContent.contentType} length: ${outgoingContent.contentLength}"
        }

        Log.d("appsbf-info", "postJson: request: " + content)


        val errorMsg: Ref.ObjectRef<String> = Ref.ObjectRef<String>()
        // Only 2xx statuses try the typed body. Any other status is parsed as BareResponse for its
        // msg and code.
        val isSuccess = response.status.value in 200..299

        // Reads the raw response body into errorMsg
        suspend fun _getRawContent() {
            response.content.read { it: ByteBuffer? ->
                val bytes = ByteArray(it!!.remaining())
                it.get(bytes)
                errorMsg.element = bytes.decodeToString()
            }
        }

        if (isSuccess) {
            try {
                return response.body<FactoryAuditDetailResponse?>()
            } catch (e: io.ktor.serialization.JsonConvertException) {
                // A 2xx body that fails to parse keeps its raw text in errorMsg and then falls
                // through to the ApiHttpException below.
                _getRawContent()
            }
        }


        val bareResponse: BareResponse = response.body<BareResponse>()

        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorMsg.element, token)

    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: " + urlString)
        return null
    } catch (e: Throwable) {

        // e 可能是 ApiHttpException，可能是 io.ktor.client.network.sockets.ConnectTimeoutException

        exceptionQueue.onNext(e)
    }

    // Reached only after a failure was queued, so callers get null for both failure and
    // cancellation.
    return null
}
