package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import java.nio.charset.StandardCharsets

val Toy = MutableStateFlow<ToyRes>(ToyRes(activeProjectId = defaultProjectId))
val mProjectList = MutableStateFlow<List<Project>>(listOf())
private val projectTimeStamp = MutableStateFlow<String>("")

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
        // Only in-memory byte bodies are logged as text; streamed bodies are logged as content
        // type and length.
        val sentContent = response.request.content
        val requestText = if (sentContent is OutgoingContent.ByteArrayContent) {
            sentContent.bytes().decodeToString()
        } else {
            "${sentContent.contentType} length: ${sentContent.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var errorBody: String? = null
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
        // Reached for a non-2xx status or an unparsable 2xx body. The server's code and message go
        // into the thrown exception, which the Throwable branch below reports.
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
    } catch (e: Throwable) {
        if (reportException) {
            exceptionQueue.onNext(e)
        }
    } finally {
        // isLoading is false here, so the loading pane is never touched.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
    return null
}

/**
 * Sent as {"idList":[...]}.
 */
@Serializable
data class ToyDeleteDraftRequest(
    val idList: List<Int>
)
