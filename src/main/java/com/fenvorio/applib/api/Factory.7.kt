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
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

suspend fun ClientState.factoryCheckBindCode(mobilephone: String, validation: String): FactoryCheckBindCodeResponse? {
    val urlString = "v1_0/api/factory/factory/checkBindCode"
    // Request options: no loading pane, failures go to the exception queue, the server message is kept
    val showLoading = false
    val reportException = true
    val useServerMsg = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$showLoading")

        val response = ApiHttpClient.client.post(backendUrlStart + "/" + urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: " + urlString + " => setDefaultHeaders")
            setBody(FactoryCheckBindCodeRequest(mobilephone, validation))
        }

        val content = response.request.content
        // Only byte-array bodies are logged as text. Other bodies log just their type and length.
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")

        // Stays null unless a 2xx body failed to parse.
        val refErrorContent = Ref.ObjectRef<String?>()
        try {
            // Only a 2xx status is parsed as the success type. Any other status, or a 2xx body
            // that fails to parse, falls through to the error path below.
            if (response.status.value in 200..299) {
                val res: FactoryCheckBindCodeResponse? = response.body()
                return res
            }
        } catch (e: JsonConvertException) {
            // Keep the raw body when a successful response cannot be parsed
            response.content.read {
                refErrorContent.element = Charsets.UTF_8.decode(it).toString()
            }
        }

        // If this parse also fails, the outer Throwable handler reports that failure instead.
        val re: BareResponse = response.call.body() // 用以存储接口异常返回信息
        // This throw is caught by the Throwable handler below, so callers never see it: they get
        // null, and the error goes to exceptionQueue.
        throw ApiHttpException(
            msg = if (useServerMsg) re.msg else "",
            code = re.code,
            httpRequest = response.request,
            requestBody = refErrorContent.element,
            token = token,
        )
    } catch (e: CancellationException) {
        // This handler sits before the Throwable one, so cancellation is never reported and yields
        // null instead of being rethrown.
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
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
