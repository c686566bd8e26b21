/*
 * Each function posts JSON to a path under backendUrlStart and returns the decoded reply. It uses
 * ApiHttpClient.client, the default headers and the ClientState token, and logs the outgoing body.
 * A status from 200 to 299 decodes the typed response; if that decoding throws
 * JsonConvertException, the raw body text is kept. Any other status, or a failed decode, falls
 * through to decoding the body as BareResponse and throwing ApiHttpException with its msg and
 * code, the request, the raw text and the token. A cancellation is logged and rethrown; every
 * other Throwable is pushed to exceptionQueue and the function returns null, so a null result can
 * mean either a failure or a decoded null body.
 */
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
import java.util.concurrent.CancellationException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.client.statement.HttpResponse
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.ktor.util.InternalAPI

// Posts the factory-creation request and returns the decoded result; failures are
// reported through the client state's exception queue and yield null.
public suspend fun ClientState.factoryCreateFactory(request: FactoryCreateFactoryRequest?, isLoading: Boolean): AdminSignMobileLoginResponse? {
    // The path is joined to backendUrlStart with one slash, so a base of B gives
    // B/v1_0/api/factory/factory/createFactory.
    val urlString = "v1_0/api/factory/factory/createFactory"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        // The pane is raised before the request and lowered in the finally block, so a failure or
        // a cancellation still sends false after the true.
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(true)
        }
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            // setDefaultHeaders is an extension declared inside ApiHttpClient, so
            // with(ApiHttpClient) puts it in scope for this request builder.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(request)
        }
        // Only a ByteArrayContent body is logged as text; any other content is logged as its
        // content type and length, and the length may print as null.
        val contentInfo = response.request.content.let {
            if (it is OutgoingContent.ByteArrayContent) {
                it.bytes().decodeToString()
            } else {
                "${it.contentType} length: ${it.contentLength}"
            }
        }
        Log.d("appsbf-info", "postJson: request: $contentInfo")
        var responseBody: String? = null
        // A 204 still enters the typed decode, while a 404 or 500 skips straight to the
        // BareResponse decode below.
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminSignMobileLoginResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body so the error carries what could not be decoded
                response.content.read {
                    responseBody = Charsets.UTF_8.decode(it).toString()
                }
            }
        }
        // If this decode also fails, its exception reaches the Throwable branch in place of
        // ApiHttpException and is queued the same way.
        val bareResponse = response.body<BareResponse>()
        // responseBody is null for any status outside 2xx; it holds text only after a 2xx body
        // failed to decode.
        throw ApiHttpException(
            bareResponse.msg,
            bareResponse.code,
            response.request,
            responseBody,
            token
        )
    } catch (e: CancellationException) {
        // This catch comes before Throwable, so a cancelled call is rethrown without being
        // reported to exceptionQueue.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // Connection errors, timeouts and ApiHttpException are all handled here alike, so callers
        // only ever see null.
        exceptionQueue.onNext(e)
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


/**
 * Same post-and-decode flow as factoryCreateFactory, but the request carries no body and the flags
 * are fixed constants.
 */
suspend fun ClientState.factoryCarouselGetList(): FactoryCarouselGetListResponse? {
	val urlString = "v1_0/api/factory/factoryCarousel/getList"
	// With isLoading fixed to false the pane is never raised, and the finally block never sends
	// false either.
	val isLoading = false
	val reportException = true
	// showMsg chooses between the server's msg and an empty message for the thrown exception.
	val showMsg = true

	try {

		Log.d("appsbf-info", "postJson: $urlString ; isLoading=${isLoading}")

		// No setBody call is made, so the request log at 104 shows the content type and length of
		// an empty body.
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
				response.content.read { buffer ->
					errorBody = Charsets.UTF_8.decode(buffer).toString()
				}
			}
		}

		val ret = response.body<BareResponse>()
		// errorBody stays null unless a 2xx body failed to decode.
		throw ApiHttpException(if (showMsg) ret.msg else "", ret.code, response.request, errorBody, token)
	}
	catch (e: CancellationException){
		Log.d("appsbf", "postJson cancel: $urlString")
		throw e
	}
	catch (th: Throwable){
		// reportException is always true here, so every non-cancellation failure is queued before
		// null is returned.
		if (reportException) exceptionQueue.onNext(th)
		return null
	}
	finally {
		if (isLoading){
			isShowLoadingPaneSubject.onNext(false)
		}
	}
}


// Posts a factory source save request and returns the parsed response, or null on failure.
suspend fun ClientState.factorySourceSave(
    syncShowroomId: Int
): BareResponse? {
    // The flags below are local constants: no loading pane, errors reported, and the server
    // message passed through.
    val path = "v1_0/api/factory/source/save"
    val showLoading = false
    val reportErrors = true
    val useServerMsg = true
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=false")
        val client = ApiHttpClient.client
        // The request is assembled by hand and then run through HttpStatement; the effect matches
        // a client.post call.
        val builder = HttpRequestBuilder().apply {
            url("${this@factorySourceSave.backendUrlStart}/$path")
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(this@factorySourceSave.token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")
            // The single showroom id is wrapped in FactorySourceSaveRequest and serialized as the
            // JSON body.
            setBody(FactorySourceSaveRequest(syncShowroomId))
            // The method must be set explicitly because a fresh HttpRequestBuilder defaults to
            // GET.
            method = HttpMethod.Post
        }
        val response = HttpStatement(builder, client).execute()

        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")

        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                // BareResponse is both the success type and the error type, so a 2xx body and an
                // error body share one shape.
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the error report when it can't be parsed
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMsg) errorResponse.msg else "",
            errorResponse.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        // Cancellation is only logged and rethrown, so it never reaches exceptionQueue.
        Log.d("appsbf", "postJson cancel: $path")
        throw e
    } catch (e: Throwable) {
        if (reportErrors) {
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
 * Sends the code and the list of factory ids in one FactoryBindRequest and returns the server's
 * BareResponse, or null on failure.
 */
suspend fun ClientState.factoryBind(code: String, factoryIds: List<Int>): BareResponse? {
    val url = "v1_0/api/factory/factory/bind"
    val isLoading = false
    val reportErrors = true
    val useServerMessage = true
    try {
        Log.d("appsbf-info", "postJson: $url ; isLoading=$isLoading")
        val client = ApiHttpClient.client
        val builder = HttpRequestBuilder()
        builder.url("$backendUrlStart/$url")
        builder.contentType(ContentType.Application.Json)
        // The builder is not an apply receiver here, so setDefaultHeaders is called on it
        // explicitly inside with(ApiHttpClient).
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $url => setDefaultHeaders")
        // An empty factoryIds list is still sent as is; nothing here checks its size.
        builder.setBody(FactoryBindRequest(code, factoryIds))
        // Without this line the builder would stay on its default GET.
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, client).execute()

        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")

        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body for the error report when it doesn't parse
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }
        val errorResponse = response.body<BareResponse>()
        throw ApiHttpException(
            if (useServerMessage) errorResponse.msg else "", errorResponse.code,
            response.request, errorBody, token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $url")
        throw e
    } catch (e: Throwable) {
        // reportErrors is always true, so this queues every failure apart from cancellation.
        if (reportErrors) exceptionQueue.onNext(e)
        return null
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * Fetches one audit record by id; after a failure the catch falls out of the try to the trailing
 * return null.
 */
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
                "urlString: $urlString => setDefaultHeaders"
            )

            setBody(FactoryAuditDetailRequest(id=id))
        }
        
        val outgoingContent = response.request.content
        val content = when (outgoingContent) {
            is io.ktor.http.content.OutgoingContent.ByteArrayContent -> outgoingContent.bytes().decodeToString()
            else -> "${outgoingContent.contentType} length: ${outgoingContent.contentLength}"
        }

        Log.d("appsbf-info", "postJson: request: " + content)


        // The ref holds the raw body text for the exception; its element stays null unless a 2xx
        // body failed to decode.
        val errorMsg: Ref.ObjectRef<String> = Ref.ObjectRef<String>()
        val isSuccess = response.status.value in 200..299

        // Reads the raw response body into errorMsg
        suspend fun _getRawContent() {
            // The remaining bytes of the buffer are copied out and decoded as UTF-8; the !! throws
            // if the buffer is null, and that exception is queued like any other.
            response.content.read { it: ByteBuffer? ->
                val bytes = ByteArray(it!!.remaining())
                it.get(bytes)
                errorMsg.element = bytes.decodeToString()
            }
        }

        if (isSuccess) {
            try {
                // Only JsonConvertException is caught here; other decode errors go straight to the
                // outer Throwable branch.
                return response.body<FactoryAuditDetailResponse?>()
            } catch (e: io.ktor.serialization.JsonConvertException) {
                _getRawContent()
            }
        }


        // For a non-2xx status this is the first and only decode; for a failed 2xx decode it reads
        // the same response a second time.
        val bareResponse: BareResponse = response.body<BareResponse>()

        // Unlike the other calls, the server msg is always passed through; there is no flag to
        // blank it.
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorMsg.element, token)

    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: " + urlString)
        throw e
    } catch (e: Throwable) {

        // e 可能是 ApiHttpException，可能是 io.ktor.client.network.sockets.ConnectTimeoutException

        exceptionQueue.onNext(e)
    }

    // Reached only after a failure was queued, so callers get null for a failure.
    return null
}


// Posts to the factory audit-list endpoint and returns the parsed list,
// or null when the call fails.
@OptIn(InternalAPI::class)
suspend fun ClientState.factoryAuditList():FactoryAuditListResponse?{
    // Requests the audit list with no body; the try is an expression whose value feeds the also
    // block at the end.
    val urlString = "v1_0/api/factory/factory/auditList"
    // The value of the try is either the decoded list or the null from the Throwable branch; a
    // rethrown cancellation skips the logging in also.
    return try {
        Log.d("appsbf-info","postJson: $urlString ; isLoading=false")
        val httpClient = ApiHttpClient.client
        val fullUrlString = backendUrlStart + "/$urlString"
        val httpRequestBuilder = HttpRequestBuilder().apply {
            url(fullUrlString)
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf","urlString: $urlString => setDefaultHeaders")
            method = HttpMethod.Post
        }
        val httpStatement = HttpStatement(httpRequestBuilder, httpClient)
        val httpResponse = httpStatement.execute()

        Log.d("appsbf-info","postJson: request: "+ httpResponse.request.content.let{content->
            when(content){
                is OutgoingContent.ByteArrayContent->{
                    content.bytes().decodeToString()
                }
                else->{
                    "${content.contentType} length: ${content.contentLength}"
                }
            }
        })

        var responseText: String? = null
        // return@run leaves only this block with the decoded list, while the throw leaves the
        // block and is caught by the handlers below.
        val responseBody = run {
            if (httpResponse.status.value in 200..299) {
                try {
                    return@run httpResponse.body<FactoryAuditListResponse?>()
                } catch (e: JsonConvertException) {
                    // Keep the raw body text for the error raised below
                    httpResponse.content.read { buffer ->
                        responseText = Charsets.UTF_8.decode(buffer).toString()
                    }
                }
            }
            val bareResponse = httpResponse.body<BareResponse>()
            throw ApiHttpException(
                bareResponse.msg,
                bareResponse.code,
                httpResponse.request,
                responseText,
                token
            )
        }
        // This is the value of the try on success; it may itself be null if the body decoded to
        // null.
        responseBody
    }  catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    }
    catch (e: Throwable) {
        // The queued exception can be ApiHttpException, a decode error or a network error, all
        // handled the same way.
        exceptionQueue.onNext(e)
        null
    }
    .also {
        // Runs for success and failure alike, so a null result logs 0.
        Log.d("appsbf", "已接收到 ${it?.data?.size ?: 0} 条")
    }
}
