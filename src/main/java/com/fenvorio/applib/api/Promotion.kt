/*
 * Four suspend extensions on ClientState call promotion endpoints by POSTing JSON to
 * backendUrlStart plus a relative path, with default headers built from token. Each follows one
 * path: log the request, treat a 200..299 status as success and deserialize the typed response,
 * otherwise decode a BareResponse and throw ApiHttpException, which the function's own catch
 * pushes to exceptionQueue before returning null. Cancellation skips the queue and propagates. The
 * opt-in covers the ktor internal response.content read that captures raw bodies, and only the
 * advert list call can toggle the shared loading pane.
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
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import java.util.concurrent.CancellationException

/**
 * Posts with no body and returns the parsed list on a 2xx status. Returns null on any failure and
 * rethrows cancellation. Failures are reported through exceptionQueue.
 */
suspend fun ClientState.promotionIndexAdvertList(
	isLoading: Boolean = false
): PromotionIndexAdvertListResponse? {
	// The request URL is backendUrlStart, a slash, then this path, and the same path is repeated
	// in every log line of the call.
	val urlString = "v1_0/api/promotion/Index/advertList"
	try {
		Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
		// Showing the pane here pairs with the finally block, which hides it on every exit:
		// successful return, cancellation and queued failure.
		if (isLoading) {
			isShowLoadingPaneSubject.onNext(true)
		}
		val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
			contentType(ContentType.Application.Json)
			// with(ApiHttpClient) makes its setDefaultHeaders callable inside this request
			// builder, passing the current token.
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
		}
		val content = response.request.content
		// Only a ByteArrayContent body is printed as text; any other content kind logs just its
		// type and length.
		Log.d("appsbf-info", "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}")
		var responseText: String? = null
		// Example: a 200 or 204 status tries the typed parse, while a 404 or 500 goes straight to
		// the BareResponse decode below.
		if (response.status.value in 200..299) {
			try {
				// A JsonConvertException here is not returned; the raw text is kept and control
				// falls through to the error path carrying that text.
				return response.body<PromotionIndexAdvertListResponse?>()
			} catch (ex: JsonConvertException) {
				// keep the raw body for the error report
				response.content.read { buffer ->
					responseText = Charsets.UTF_8.decode(buffer).toString()
				}
			}
		}
		// failed status or unparsable body: report the server's error response
		val bareResponse = response.body<BareResponse>()
		// Thrown inside the try, so the Throwable catch below queues it and returns null; a
		// failure decoding BareResponse takes the same route without the raw text.
		throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
	}catch (ex: CancellationException) {
		// This catch must come before the Throwable catch, otherwise cancellation would be queued
		// as an error and turned into a null result.
		Log.d("appsbf","postJson cancel: $urlString")
		throw ex
	} catch (t: Throwable) {
		// Everything other than cancellation ends here, including network errors and the
		// ApiHttpException thrown above.
		exceptionQueue.onNext(t)
		return null
	} finally {
		if (isLoading) {
			isShowLoadingPaneSubject.onNext(false)
		}
	}
}

/**
 * Sends the advert id in a PromotionIndexAdvertClickRequest body and returns the server's
 * BareResponse; null means the failure went to exceptionQueue.
 */
suspend fun ClientState.promotionIndexAdvertClick(
	id: Int
): BareResponse? {
	val urlString = "v1_0/api/promotion/Index/advertClick"
	// Fixed at false, so the log shows isLoading=false and the finally block never touches the
	// loading pane.
	val isLoading = false
	try {
		Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
		val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
			contentType(ContentType.Application.Json)
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
			// The id travels in the JSON request body, not in the URL.
			setBody(PromotionIndexAdvertClickRequest(
				id = id
			))
		}
		val content = response.request.content
		Log.d("appsbf-info", "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}")
		var responseText: String? = null
		if (response.status.value in 200..299) {
			try {
				return response.body<BareResponse?>()
			} catch (ex: JsonConvertException) {
				// keep the raw body for the error report
				response.content.read { buffer ->
					responseText = Charsets.UTF_8.decode(buffer).toString()
				}
			}
		}
		// failed status or unparsable body: report the server's error response
		val bareResponse = response.body<BareResponse>()
		// The exception carries the server's message and code.
		throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
	}catch (ex: CancellationException) {
		Log.d("appsbf","postJson cancel: $urlString")
		throw ex
	} catch (t: Throwable) {
		exceptionQueue.onNext(t)
		return null
	} finally {
		if (isLoading) {
			isShowLoadingPaneSubject.onNext(false)
		}
	}
}

/**
 * Takes no arguments and posts with no body; success, failure and cancellation are handled as in
 * the advert list call, without the loading pane.
 */
suspend fun ClientState.promotionActivityList(
): PromotionActivityListResponse? {
	val urlString = "v1_0/api/promotion/Index/activityList"
	val isLoading = false
	try {
		Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
		val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
			contentType(ContentType.Application.Json)
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
		}
		val content = response.request.content
		Log.d("appsbf-info", "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}")
		var responseText: String? = null
		if (response.status.value in 200..299) {
			try {
				return response.body<PromotionActivityListResponse?>()
			} catch (ex: JsonConvertException) {
				// keep the raw body for the error report
				response.content.read { buffer ->
					responseText = Charsets.UTF_8.decode(buffer).toString()
				}
			}
		}
		// failed status or unparsable body: report the server's error response
		val bareResponse = response.body<BareResponse>()
		throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
	}catch (ex: CancellationException) {
		Log.d("appsbf","postJson cancel: $urlString")
		throw ex
	} catch (t: Throwable) {
		exceptionQueue.onNext(t)
		return null
	} finally {
		if (isLoading) {
			isShowLoadingPaneSubject.onNext(false)
		}
	}
}

/**
 * Like the click call it posts the advert id in a request body, but on success it expects a
 * PromotionIndexAdvertBrowseResponse.
 */
suspend fun ClientState.promotionIndexAdvertBrowse(
	id: Int
): PromotionIndexAdvertBrowseResponse? {
	val urlString = "v1_0/api/promotion/Index/advertBrowse"
	val isLoading = false
	try {
		Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
		val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
			contentType(ContentType.Application.Json)
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
			setBody(PromotionIndexAdvertBrowseRequest(
				id = id
			))
		}
		val content = response.request.content
		Log.d("appsbf-info", "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}")
		var responseText: String? = null
		if (response.status.value in 200..299) {
			try {
				// A 2xx body that does not fit the browse response type is reported to
				// exceptionQueue with its raw text rather than returned.
				return response.body<PromotionIndexAdvertBrowseResponse?>()
			} catch (ex: JsonConvertException) {
				// keep the raw body for the error report
				response.content.read { buffer ->
					responseText = Charsets.UTF_8.decode(buffer).toString()
				}
			}
		}
		// failed status or unparsable body: report the server's error response
		val bareResponse = response.body<BareResponse>()
		throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
	}catch (ex: CancellationException) {
		Log.d("appsbf","postJson cancel: $urlString")
		throw ex
	} catch (t: Throwable) {
		exceptionQueue.onNext(t)
		return null
	} finally {
		if (isLoading) {
			isShowLoadingPaneSubject.onNext(false)
		}
	}
}
