package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException

suspend fun ClientState.factoryCarouselGetList(): FactoryCarouselGetListResponse? {
	val urlString = "v1_0/api/factory/factoryCarousel/getList"
	val isLoading = false
	val reportException = true
	val showMsg = true

	try {

		Log.d("appsbf-info", "postJson: $urlString ; isLoading=${isLoading}")

		val response = ApiHttpClient.client.post(backendUrlStart + "/" + urlString) {
			contentType(ContentType.Application.Json)
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => " + "setDefaultHeaders")
		}

		Log.d(
			"appsbf-info",
			"postJson: request: ${
				response.request.content.let {
					when (it) {
						is OutgoingContent.ByteArrayContent -> it.bytes().decodeToString()
						else -> {
							"" + it.contentType +
									" length: " + it.contentLength
						}
					}
				}
			}"
		)

		// Raw body of a successful response that could not be parsed
		var errorBody: String? = null

		if (response.status.value in 200..299) {
			try {
				return response.body<FactoryCarouselGetListResponse?>()
			}
			catch (e: JsonConvertException){
				// Keeps the raw text so the thrown exception can carry it.
				response.content.read { buffer ->
					errorBody = Charsets.UTF_8.decode(buffer).toString()
				}
			}
		}

		// Reached on a non-2xx status or an unparseable 2xx body. The body is read as BareResponse
		// for msg and code, and if that read also fails, the Throwable handler below reports it
		// instead.
		val ret = response.body<BareResponse>()
		throw ApiHttpException(if (showMsg) ret.msg else "", ret.code, response.request, errorBody, token)
	}
	catch (e: CancellationException){
		Log.d("appsbf", "postJson cancel: $urlString")
		return null
	}
	catch (th: Throwable){
		if (reportException) exceptionQueue.onNext(th)
		return null
	}
	finally {
		if (isLoading){
			isShowLoadingPaneSubject.onNext(false)
		}
	}
}
