/*
 * Sends authenticated JSON POST requests to backend factory endpoints as ClientState extensions,
 * each returning a typed response or null. Each call builds its URL from backendUrlStart plus a
 * relative path, adds ApiHttpClient's default headers for token, executes, and logs the body it
 * sent. A 2xx reply is parsed into the expected type; otherwise, or when that parse throws
 * JsonConvertException, the reply is read as BareResponse and wrapped in an ApiHttpException. The
 * same function catches that exception, may push it to exceptionQueue, and returns null.
 * Cancellation is logged and rethrown, and functions that use isShowLoadingPaneSubject clear it on
 * the way out; two generic postJson overloads carry this sequence for request objects or no body.
 */
package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import java.util.concurrent.CancellationException
import io.ktor.client.call.body
import io.ktor.client.request.preparePost
import kotlinx.serialization.Serializable
import java.nio.ByteBuffer
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import java.nio.charset.StandardCharsets
import io.ktor.client.request.prepareRequest
import kotlin.jvm.internal.Ref

private const val VERSION = "v1_0"
private const val SUBMODULE = "api/factory/"

/**
 * Expands to "v1_0/api/factory/factory/bindList", a path relative to backendUrlStart.
 */
private const val FACTORY_BIND_LIST = "${VERSION}/${SUBMODULE}factory/bindList"

/**
 * 查询绑定列表
 */
@OptIn(InternalAPI::class)
suspend fun ClientState.factoryBindList(isLoading:Boolean=true): FactoryBindListResponse? {
    // These locals fix this function's options: errors are always reported and the server message
    // is always kept.
    val client = ApiHttpClient
    val urlString = FACTORY_BIND_LIST
    val reportError = true
    val showMsg = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) {
            // Shown before any network work. The finally block hides it again on every exit,
            // including success, failure and rethrown cancellation.
            isShowLoadingPaneSubject.onNext(true)
        }
        val builder = HttpRequestBuilder()
        // The path gets a single slash, giving for example backendUrlStart +
        // "/v1_0/api/factory/factory/bindList".
        builder.url("$backendUrlStart/$urlString")
        builder.contentType(ContentType.Application.Json)
        // with(ApiHttpClient) puts setDefaultHeaders, a member extension of ApiHttpClient, in
        // scope for this builder.
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        // No body is set, so the request goes out as a POST with only headers.
        builder.method = HttpMethod.Post
        val response = HttpStatement(builder, client.client).execute()

        // This is the outgoing request body as it was sent, not the reply.
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                // Only byte-array bodies are logged as text; any other content kind is logged by
                // type and length alone.
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )

        // Stays null unless a 2xx reply fails to parse, so the exception carries raw text only in
        // that case.
        var errorBody: String? = null
        // The range is inclusive: 204 takes the success path and 300 falls through to the error
        // path.
        if (response.status.value in 200..299) {
            try {
                return response.call.bodyNullable(typeInfo<FactoryBindListResponse?>()) as FactoryBindListResponse?
            } catch (e: JsonConvertException) {
                // Keep the raw body so it can be attached to the error report
                response.content.read { buffer ->
                    errorBody = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }

        // This line is reached for any non-2xx status, and for a 2xx reply whose typed parse
        // failed. If this parse also fails, that exception goes to the Throwable handler in place
        // of ApiHttpException.
        val bare = response.call.bodyNullable(typeInfo<BareResponse>()) as BareResponse
        // Thrown inside this try, so the Throwable handler below catches it: the caller never sees
        // it, it goes to exceptionQueue, and null is returned.
        throw ApiHttpException(
            if (showMsg) bare.msg else "",
            bare.code,
            response.request,
            errorBody,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        // Rethrowing keeps coroutine cancellation working and stops the generic handler from
        // queuing it as an error.
        throw e
    } catch (e: Throwable) {
        if (reportError) {
            // Every non-cancellation failure lands here: network errors, parse errors and the
            // ApiHttpException built above.
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


// Posts the category type-select request and turns the reply into its response,
// or reports the error and returns null.
@OptIn(InternalAPI::class)
suspend fun ClientState.factoryCategoryTypeSelect(): FactoryCategoryTypeSelectResponse? {
    // Same sequence as factoryBindList, with the path written inline.
    val urlString = "v1_0/api/factory/category/typeSelect"
    // Fixed to false, so the pane is never shown and the finally check never fires.
    val isLoading = false
    val dispatchException = true
    val showMsg = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        val client = ApiHttpClient.client
        val builder = HttpRequestBuilder()
        builder.url("$backendUrlStart/$urlString")
        builder.contentType(ContentType.Application.Json)
        with(ApiHttpClient) { builder.setDefaultHeaders(token) }
        Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        builder.method = HttpMethod.Post
        val statement = HttpStatement(builder, client)

        val response = statement.execute()
        val content = response.request.content
        val description = when (content) {
            is OutgoingContent.ByteArrayContent -> content.bytes().decodeToString()
            else -> "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $description")

        var errorInfo: String? = null
        // 200 until 300 is the same range as 200..299.
        if (response.status.value in 200 until 300) {
            try {
                // The nullable type argument lets body() hand back null for an empty or null reply
                // instead of failing.
                val res = response.call.body<FactoryCategoryTypeSelectResponse?>()
                return res
            } catch (ex: JsonConvertException) {
                // an unreadable body is reported like an error reply
            }
        }
        // keep the raw error body for the exception
        response.content.read { buffer ->
            errorInfo = Charsets.UTF_8.decode(buffer).toString()
        }
        // The raw text read just above covers every non-returning path here, so errorInfo holds
        // the raw reply for error statuses too, not only for unparsable 2xx replies.
        val errorJson = response.call.body<BareResponse>()
        // Like the other functions, this is caught by the Throwable handler in the same function
        // and turned into a queued error and a null result.
        throw ApiHttpException(
            if (showMsg) errorJson.msg else "",
            errorJson.code,
            response.request,
            errorInfo,
            token,
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown without queuing an error, so a cancelled call reports nothing.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // Always true here, so every failure is queued.
        if (dispatchException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


//region factorySwitchBingFactory
suspend fun ClientState.factorySwitchBingFactory(
	factoryId: Int,
	isLoading: Boolean = true,
): FactorySwitchBingFactoryResponse? {
	// The public postJson overload is chosen because a request body is passed. RequestType is
	// inferred from the argument and ResponseType from this function's return type, and the pane
	// is shown unless isLoading is false.
	return postJson(
		"v1_0/api/factory/factory/switchBingFactory",
		FactorySwitchBingFactoryRequest(
			factoryId
		),
		isShowLoading = isLoading,
	)
}
//endregion factorySwitchBingFactory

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
	// Inline and reified so typeInfo<RequestType>() and typeInfo<ResponseType?>() keep the actual
	// type arguments at run time.
	try {
		Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isShowLoading")
		if(isShowLoading){ isShowLoadingPaneSubject.onNext(true) }

		//create url
		val urlStringLocal = "${backendUrlStart}/$urlString"
		// preparePost only builds the statement; nothing is sent until execute() is called below.
		val stmt = ApiHttpClient.client.preparePost(urlStringLocal) {
			contentType(ContentType.Application.Json)
			with(ApiHttpClient) { setDefaultHeaders(token) }
			Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
			// Plain objects carry their type info so content negotiation can serialize them as
			// JSON. An OutgoingContent is already encoded and is sent as is with no body type.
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
			if (it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
			else "${it.contentType} length: ${it.contentLength}"
		}

		Log.d("appsbf-info", "postJson: request: $requestBody")

		// raw response text, read only when a success body cannot be parsed
		var errorBody: String? = null

		//success
		if (httpResponse.status.value in 200 until 300) {
			try {
				// The cast does no checking at run time because ResponseType is generic. A
				// mismatch with the parsed type shows up only where the caller uses the result.
				return httpResponse.call.bodyNullable(typeInfo<ResponseType?>()) as ResponseType?
			} catch (_: JsonConvertException) {
				// The raw reply is kept and logged so an unparsable success reply can be inspected
				// from the report.
				httpResponse.content.read { buffer: ByteBuffer ->
					errorBody = Charsets.UTF_8.decode(buffer).toString()
					Log.d("appsbf", "postJson: $urlString response: $errorBody")
				}
			}
		}

		//not success

		//see if it is standard error response
		val errorResponse = httpResponse.call.bodyNullable(typeInfo<BareResponse>()) as BareResponse
		// Caught below like any other failure; with isReportError false it is dropped silently and
		// the caller only gets null.
		throw ApiHttpException(
			if (isShowErrorMsg) errorResponse.msg else "",
			errorResponse.code,
			httpResponse.request,
			errorBody,
			token
		)
	} catch (e: CancellationException) {
		// Cancellation is rethrown without going to the exception queue.
		Log.d("appsbf", "postJson cancel: $urlString")
		// Not queued, so a cancelled call shows no error.
		throw e
	}
	catch (e: Throwable) {
		if (isReportError) {
			exceptionQueue.onNext(e)
		}
		return null
	} finally {
		// Hides the pane on every exit, but only if this call showed it.
		if(isShowLoading){
			isShowLoadingPaneSubject.onNext(false)
		}
	}

}
//endregion postJson


/**
 * Returns null on any failure and rethrows cancellation.
 */
suspend fun ClientState.factoryGetCanList(code: String): FactoryGetCanListResponse? {
  val path = "v1_0/api/factory/factory/getCanList"
  try {
    Log.d("appsbf-info", "postJson: $path ; isLoading=false")
    // post() sends at once. setBody serializes the request object through the client's content
    // negotiation.
    val response = ApiHttpClient.client.post("$backendUrlStart/$path") {
      contentType(ContentType.Application.Json)
      with(ApiHttpClient) { setDefaultHeaders(token) }
      Log.d("appsbf", "urlString: $path => setDefaultHeaders")
      setBody(FactoryGetCanListRequest(code))
    }
    val content = response.request.content
    val requestText = if (content is OutgoingContent.ByteArrayContent) {
      content.bytes().decodeToString()
    } else {
      "${content.contentType} length: ${content.contentLength}"
    }
    Log.d("appsbf-info", "postJson: request: $requestText")
    var errorText: String? = null
    if (response.status.value in 200..299) {
      try {
        // A null JSON reply is returned as null, because the type argument is nullable.
        return response.body<FactoryGetCanListResponse?>()
      } catch (e: JsonConvertException) {
        // keep the raw body text for the error report
        response.content.read { buffer ->
          errorText = StandardCharsets.UTF_8.decode(buffer).toString()
        }
      }
    }
    // Error statuses and unparsable success replies both end here. The server message is always
    // used, as this function has no option to blank it.
    val bare = response.body<BareResponse>()
    throw ApiHttpException(bare.msg, bare.code, response.request, errorText, token)
  } catch (e: CancellationException) {
    Log.d("appsbf", "postJson cancel: $path")
    throw e
  } catch (e: Throwable) {
    // Reported with no option to turn it off, and no loading pane is touched anywhere in this
    // function.
    exceptionQueue.onNext(e)
    return null
  }
}


/**
 * 机身码解绑
 * @param bindId Int
 * @return FactoryDelBindResponse
 */
@Throws(ApiHttpException::class, CancellationException::class)
suspend fun ClientState.factoryDelBind(bindId: Int): FactoryDelBindResponse? {
    val urlString = "v1_0/api/factory/factory/delBind"
    // Fixed to false, so this call never shows or hides the pane.
    val isLoading = false
    val emitException = true
    val useServerMsg = true
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(FactoryDelBindRequest(bindId))
        }
        val content = response.request.content
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")
        var errorText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<FactoryDelBindResponse?>()
            } catch (e: JsonConvertException) {
                // Keep the raw body text for the exception below
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    // Logged here as well as attached to the exception, since the exception itself
                    // is only queued.
                    Log.d("appsbf", "postJson error: $urlString => $errorText")
                }
            }
        }
        val bare = response.body<BareResponse>()
        // Only CancellationException leaves this function; this exception is caught by the
        // Throwable handler below.
        throw ApiHttpException(
            if (useServerMsg) bare.msg else "",
            bare.code,
            response.request,
            errorText,
            token
        )
    } catch (e: CancellationException) {
        // Cancellation is logged and rethrown without going to exceptionQueue, so a cancelled
        // call shows no error.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        if (emitException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        if (isLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}


suspend fun ClientState.factorySourceList(): FactorySourceListResponse? {
    // Only the private postJson overload matches, since the public one needs requestBody and
    // isShowLoading. T is inferred as FactorySourceListResponse from the return type.
    return postJson(
        path = "v1_0/api/factory/source/list"
    )
}

/**
 * Sends no body; the POST carries only the JSON content type and the default headers. The pane is
 * only ever sent false here, at each exit path, and only when showLoadingPane is true.
 */
@OptIn(InternalAPI::class)
private suspend inline fun <reified T> ClientState.postJson(
    path: String,
    showLoadingPane: Boolean = false,
    reportError: Boolean = true,
): T? {
    // Every failure ends in a null return. Cancellation is logged here and rethrown, so
    // a cancelled coroutine stays cancelled.
    try {
        Log.d("appsbf-info", "postJson: $path ; isLoading=$showLoadingPane")

        // prepareRequest plus the explicit method below gives a POST; execute() sends it.
        val httpResponse = ApiHttpClient.client.prepareRequest("$backendUrlStart/$path") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $path => setDefaultHeaders")

            method = HttpMethod.Post
        }.execute()

        val reqContent = httpResponse.request.content
        Log.d("appsbf-info", "postJson: request: ${if (reqContent is OutgoingContent.ByteArrayContent) { reqContent.bytes().decodeToString() } else { "${reqContent.contentType} length: ${reqContent.contentLength}" }}")

        // A mutable holder the read lambda can write into; its element stays null unless a success
        // reply fails to parse.
        val responseRawString = Ref.ObjectRef<String>()
        if (httpResponse.status.value in 200..299) {
            try {
                // Hides the pane before returning, because this function has no finally block.
                val response: T? = httpResponse.body()
                if (showLoadingPane) {
                    isShowLoadingPaneSubject.onNext(false)
                }
                return response
            } catch (e: JsonConvertException) {
                // keep the raw body for the error report
                httpResponse.content.read { buffer ->
                    responseRawString.element = Charsets.UTF_8.decode(buffer).toString()
                }
            }
        }

        val response = httpResponse.body<BareResponse>()
        // reportError controls both whether the server message is kept and whether the failure is
        // queued. With false, the exception carries a blank message and is then dropped.
        throw ApiHttpException(message = if (reportError) response.msg else "", code = response.code, request = httpResponse.request, extraString = responseRawString.element, token = token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $path")
        if (showLoadingPane) {
            isShowLoadingPaneSubject.onNext(false)
        }
        throw e
    } catch (e: Throwable) {
        if (reportError) {
            exceptionQueue.onNext(e)
        }
        if (showLoadingPane) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }

    // Reached only after the Throwable handler, which hides the pane and falls through instead of
    // returning.
    return null
}


/**
 * Same sequence, with the try placed around the status check, so JsonConvertException can only
 * come from the body() call inside it.
 */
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
        val requestText = if (content is OutgoingContent.ByteArrayContent) {
            content.bytes().decodeToString()
        } else {
            "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestText")

        // Holds the raw reply text, written from inside the read lambda; it starts as null.
        val refErrorContent = Ref.ObjectRef<String?>()
        try {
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

        // Parsed for non-2xx replies and for unparsable 2xx replies alike.
        val re: BareResponse = response.call.body() // 用以存储接口异常返回信息
        throw ApiHttpException(
            message = if (useServerMsg) re.msg else "",
            code = re.code,
            request = response.request,
            extraString = refErrorContent.element,
            token = token,
        )
    } catch (e: CancellationException) {
        // This handler sits before the Throwable one, so cancellation is never reported and is
        // rethrown.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // Always true here, so every failure, including the ApiHttpException above, is queued and
        // null is returned.
        if (reportException) {
            exceptionQueue.onNext(e)
        }
        return null
    } finally {
        // showLoading is fixed to false, so this never runs.
        if (showLoading) {
            isShowLoadingPaneSubject.onNext(false)
        }
    }
}
