package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.request.preparePost
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import kotlinx.serialization.Serializable
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException

//region factorySwitchBingFactory
@Serializable
data class FactorySwitchBingFactoryRequest(
        val factoryId: Int
)

@Serializable
data class FactorySwitchBingFactoryResponse(
	    val success: Boolean,
)

suspend fun ClientState.factorySwitchBingFactory(
	factoryId: Int,
	isLoading: Boolean = true,
): FactorySwitchBingFactoryResponse? {
	return postJson(
		"v1_0/api/factory/factory/switchBingFactory",
		FactorySwitchBingFactoryRequest(
			factoryId
		),
		isShowLoading = isLoading,
	)
}
//endregion factorySwitchBingFactory

//region BareResponse
@Serializable
data class BareResponse(
	val code: String,
	val msg: String,
)
//endregion BareResponse

//region postJson
// isReportError: pass failures to the exception queue; isShowErrorMsg: put the server message into the exception
@OptIn(InternalAPI::class)
suspend inline fun <reified RequestType : Any, reified ResponseType> ClientState.postJson(
	urlString: String,
	requestBody: RequestType,
	isShowLoading: Boolean,
	isReportError: Boolean = true,
	isShowErrorMsg: Boolean = true,
): ResponseType? {
	try {
		Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isShowLoading")
		if(isShowLoading){ isShowLoadingPaneSubject.onNext(true) }

		//create url
		val urlStringLocal = "${backendUrlStart}/$urlString"
		val stmt = ApiHttpClient.client.preparePost(urlStringLocal) {
			contentType(ContentType.Application.Json)
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
			// Prebuilt OutgoingContent is sent unchanged, and a null bodyType keeps it from being
			// serialized again.
			if (requestBody !is OutgoingContent) {
				body = requestBody
				bodyType = typeInfo<RequestType>()
			} else {
				body = requestBody
				bodyType = null
			}
			method = HttpMethod.Post
		}

		//request
		val httpResponse = stmt.execute()

		//request log
		val requestBody: String = httpResponse.request.content.let {
			// Only byte-array bodies are logged as text; others log type and length.
			if (it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
			else "${it.contentType} length: ${it.contentLength}"
		}

		Log.d("appsbf-info", "postJson: request: $requestBody")

		// raw response text, read only when a success body cannot be parsed
		var errorBody: String? = null

		//success
		if (httpResponse.status.value in 200 until 300) {
			try {
				// A body that fails to parse is not returned; it falls through to the error path
				// below, and errorBody keeps its raw text for the exception.
				return httpResponse.call.bodyNullable(typeInfo<ResponseType?>()) as ResponseType?
			} catch (_: JsonConvertException) {
				httpResponse.content.read { buffer: ByteBuffer ->
					errorBody = Charsets.UTF_8.decode(buffer).toString()
					Log.d("appsbf", "postJson: $urlString response: $errorBody")
				}
			}
		}

		//not success

		//see if it is standard error response
		val errorResponse = httpResponse.call.bodyNullable(typeInfo<BareResponse>()) as BareResponse
		// Non-2xx responses, and unparseable 2xx ones, must decode as BareResponse; if that decode
		// fails, the Throwable handler reports the failure instead.
		throw ApiHttpException(
			if (isShowErrorMsg) errorResponse.msg else "",
			errorResponse.code,
			httpResponse.request,
			errorBody,
			token
		)
	} catch (e: CancellationException) {
		// Cancellation returns null without going to the exception queue.
		Log.d("appsbf", "postJson cancel: $urlString")
		return null
	}
	catch (e: Throwable) {
		if (isReportError) {
			exceptionQueue.onNext(e)
		}
		// Every failure returns null, so callers cannot tell it apart from a null body.
		return null
	} finally {
		// This runs on every exit, including cancellation, so the pane shown earlier is always
		// hidden.
		if(isShowLoading){
			isShowLoadingPaneSubject.onNext(false)
		}
	}

}
//endregion postJson
