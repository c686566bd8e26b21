/*
 * Wraps backend endpoints under the admin sundry path as suspend extensions on ClientState, each
 * sending one GET or POST through the shared ApiHttpClient with default headers built from the
 * state's token. Every wrapper follows the same path: send, log the outgoing body, decode a 2xx
 * response into its typed result, and otherwise decode the body as BareResponse and throw
 * ApiHttpException carrying its msg and code. In all but the String error-log overload, that
 * exception and any other failure are caught in the same function, pushed to exceptionQueue and
 * turned into a null result, while coroutine cancellation is rethrown. Two helpers fetch areas and
 * categories on the IO dispatcher and publish the data to areasSubject and categoriesSubject.
 */
package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.areasSubject
import com.fenvorio.applib.categoriesSubject
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts mobilephone with the optional type and check in the JSON body; both optional values
 * default to null and are passed into the request as null.
 */
suspend fun ClientState.adminSundrySendSms(
    mobilephone: String,
    type: String? = null,
    check: Int? = null,
): AdminSundrySendSmsResponse? {
    val urlString = "v1_0/api/admin/sundry/sendSms"
    return try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        // The full URL is backendUrlStart joined to the relative path with a slash, so a trailing
        // slash on backendUrlStart would produce a double slash in the path.
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            // with makes ApiHttpClient a receiver so its setDefaultHeaders can be applied to this
            // request; the token is read while the request is built, so changing it later does not
            // affect a request already sent.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(
                AdminSundrySendSmsRequest(
                    mobilephone = mobilephone,
                    type = type,
                    check = check
                )
            )
        }
        // request.content is the body as it was actually sent: serialized JSON is logged as text
        // when it is ByteArrayContent, and any other content is logged only by its content type
        // and length.
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        // Stays null for a non-2xx status and is only filled when a 2xx body fails to decode, so
        // the exception can carry the raw text that could not be parsed.
        var responseText: String? = null
        // The range covers 200 to 299 inclusive: a 204 takes the typed path, while a 301 or 404
        // goes straight to the BareResponse decode below.
        if (response.status.value in 200 until 300) {
            try {
                // This return leaves the function from inside the outer try, so a successful
                // decode skips the error path entirely.
                return response.body<AdminSundrySendSmsResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson JsonConvertException: $urlString")
                }
            }
        }
        // Reached for a non-2xx status or a 2xx body that did not fit the typed response; a 401
        // whose body carries msg and code, for example, becomes an ApiHttpException with those two
        // values. If this decode fails too, its own exception is what gets reported instead.
        val bareResponse = response.body<BareResponse>()
        // This throw is caught by the Throwable handler of the same try, so callers never receive
        // ApiHttpException; they get null, and the exception goes to exceptionQueue.
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        // This catch must stay ahead of the Throwable catch. Cancellation is only logged and
        // rethrown; it never goes to exceptionQueue.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // Every failure other than cancellation, including network and serialization errors, is
        // handed to exceptionQueue, so callers only need to check for null.
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * Posts type and the optional toyId in the JSON body and returns the decoded response, or null on
 * any failure.
 */
suspend fun ClientState.adminSundryOssTmpAuth(
    type: Int,
    toyId: Int? = null,
): AdminSundryOSSTmpAuthResponse? {
    val urlString = "v1_0/api/admin/sundry/ossTmpAuth"
    return try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(
                AdminSundryOSSTmpAuthRequest(
                    type = type,
                    toyId = toyId
                )
            )
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        if (response.status.value in 200 until 300) {
            try {
                // Only a JsonConvertException from this decode is handled locally; any other
                // exception propagates to the outer handlers.
                return response.body<AdminSundryOSSTmpAuthResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson JsonConvertException: $urlString")
                }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        // Rethrowing lets the caller's coroutine scope finish cancelling, instead of the wrapper
        // reporting cancellation as an error and returning null.
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * A GET with no request body; only the default headers are set, and no content type is declared.
 */
suspend fun ClientState.adminSundryGetAreas(): AdminSundryGetAreasResponse? {
    val urlString = "v1_0/api/admin/sundry/getAreas"
    return try {
        Log.d("appsbf-info", "getJson: $urlString ; isLoading=false")
        val url = "$backendUrlStart/$urlString"
        val response = ApiHttpClient.client.get(url) {
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        // A GET carries no byte-array body, so this log line shows the content type and length
        // rather than text.
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "getJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        if (response.status.value in 200 until 300) {
            try {
                return response.body<AdminSundryGetAreasResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "getJson JsonConvertException: $urlString")
                }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "getJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * Update global var areas by emitting data to areasSubject
 */
suspend fun ClientState.updateAreas(): Unit? = withContext(Dispatchers.IO) {
    // Runs on Dispatchers.IO and emits response.data only when the request succeeded; the result
    // is Unit after an emission and null when adminSundryGetAreas returned null, in which case
    // areasSubject gets no new value.
    adminSundryGetAreas()?.let { response ->
        areasSubject.onNext(response.data)
    }
}

/**
 * Follows the same GET flow as adminSundryGetAreas, decoding into the category response type.
 */
suspend fun ClientState.adminSundryGetCategory(): AdminSundryGetCategoryResponse? {
    val urlString = "v1_0/api/admin/sundry/getCategory"
    return try {
        Log.d("appsbf-info", "getJson: $urlString ; isLoading=false")
        val url = "$backendUrlStart/$urlString"
        val response = ApiHttpClient.client.get(url) {
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "getJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        if (response.status.value in 200 until 300) {
            try {
                return response.body<AdminSundryGetCategoryResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "getJson JsonConvertException: $urlString")
                }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "getJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * Update global var categories by emitting data to categoriesSubject
 */
suspend fun ClientState.updateCategories(): Unit? = withContext(Dispatchers.IO) {
    // Unlike updateAreas, a null data field also skips the emission, so categoriesSubject never
    // receives null from here; the result is null both when the request failed and when data was
    // empty.
    adminSundryGetCategory()?.data?.let { categoriesSubject.onNext(it) }
}

/**
 * Posts the text info together with the route that was current when the call started.
 */
suspend fun ClientState.adminSundryErrorLog(
    info: String
): BareResponse? {
    // The route is captured before the request: "/unknown" when there is no current destination or
    // it has no route, and "/uninitialize" when reading the router throws.
    val routeAtMoment = try {
        router.currentDestination?.route ?: "/unknown"
    } catch (e: Throwable) { "/uninitialize" }
    val urlString = "v1_0/api/admin/sundry/errorLog"
    return try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(
                AdminSundryErrorLogRequest(
                    routeAtMoment = routeAtMoment,
                    info = info
                )
            )
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        if (response.status.value in 200 until 300) {
            try {
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson JsonConvertException: $urlString")
                }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // failures of the error log itself are not reported to the exception queue
        null
    }
}

/**
 * Sends any T as the whole JSON body without adding the route; because T is reified, Ktor's
 * setBody keeps the concrete type, so the serializer for T is chosen. Unlike the String overload,
 * failures here are sent to exceptionQueue.
 */
suspend inline fun <reified T: Any> ClientState.adminSundryErrorLog(
    info: T
): BareResponse? {
    val urlString = "v1_0/api/admin/sundry/errorLog"
    return try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // T must be serializable by the client's JSON setup; a serialization failure is thrown
            // from inside the post call and is queued like any other error.
            setBody(info)
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        if (response.status.value in 200 until 300) {
            try {
                // On success the server's BareResponse is returned as-is, so a caller can still
                // inspect its code and msg.
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson JsonConvertException: $urlString")
                }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * A POST that declares a JSON content type but sets no body; the decoded config response is
 * returned, or null on failure.
 */
suspend fun ClientState.adminSundryInitConfig(): AdminSundryInitConfigResponse? {
    val urlString = "v1_0/api/admin/sundry/initConfig"
    return try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        // With no body set, this content is not byte-array content, so only its type and length
        // are logged.
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        if (response.status.value in 200 until 300) {
            try {
                return response.body<AdminSundryInitConfigResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson JsonConvertException: $urlString")
                }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * A POST with no body set. A null result means the request failed; the cause was sent to
 * exceptionQueue.
 */
suspend fun ClientState.adminSundryGetAnnualStatus(): AdminSundryGetAnnualStatusResponse? {
    val urlString = "v1_0/api/admin/sundry/getAnnualStatus"
    return try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            }
        )
        var responseText: String? = null
        // Uses the same 2xx window as the other wrappers; any other status skips the typed decode.
        if (response.status.value in 200 until 300) {
            try {
                return response.body<AdminSundryGetAnnualStatusResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { buffer ->
                    responseText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson JsonConvertException: $urlString")
                }
            }
        }
        // A non-2xx reply whose body does not match BareResponse fails here with a
        // JsonConvertException, and that exception is queued in place of an ApiHttpException.
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // The null returned below is the only failure signal the caller sees; the cause itself is
        // available only through exceptionQueue.
        exceptionQueue.onNext(e)
        null
    }
}
