/*
 * Wraps admin sign-in and tracking endpoints as suspend extensions on ClientState, each posting
 * JSON to backendUrlStart plus a fixed path with default headers built from the state's token. All
 * seven share one flow: send, log the request body, decode the expected type on a 2xx status, and
 * otherwise decode a BareResponse and throw ApiHttpException from its msg and code. That throw
 * lands in the same function's catch, so callers get null or Unit while the error is published to
 * exceptionQueue (adminSignAuth can skip that); only cancellation escapes. The two login calls,
 * logout and verify also raise isShowLoadingPaneSubject around the request.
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
 * Posts the mobile login and shows the loading pane while the call runs. Returns null on any
 * failure, rethrows cancellation, and reports failures to exceptionQueue.
 */
suspend fun  ClientState.adminSignMobileLogin(mobilephone: String, validation: String, code: String? = null, isCheckPhone:Int = 0):AdminSignMobileLoginResponse? {
    // The bare path is reused as the tag in every log line, while the full URL joins
    // backendUrlStart and the path with one added slash, so a base already ending in a slash would
    // produce two.
    val text="v1_0/api/admin/sign/mobileLogin"
    val urlString=text.let { backendUrlStart+"/$it"}
    return try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${true}")
        // Raised before the request so the pane covers the whole exchange; the finally block
        // lowers it again on success, failure and cancellation alike.
        isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            // with(ApiHttpClient) brings setDefaultHeaders into scope inside the request builder;
            // it receives the token held by ClientState.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
            // code and isCheckPhone fall back to null and 0 when the caller omits them.
            setBody(AdminSignMobileLoginRequest(mobilephone = mobilephone, validation = validation, code = code, isCheckPhone = isCheckPhone))
        }
        val content = response.request.content
        // Only byte-array bodies are printed as text; any other content kind is logged just by its
        // type and length.
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        // Stays null unless a 2xx body fails the typed decode, in which case the catch below fills
        // it with the raw UTF-8 text.
        var responseText: String? = null
        // Any status from 200 to 299 counts as success, e.g. 204 tries the typed decode, while 401
        // or 500 skip straight to the error path with responseText still null.
        if (response.status.value in 200..299) {
            try {
                // Returning here skips the error path below; the finally block still lowers the
                // loading pane.
                return response.body<AdminSignMobileLoginResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        // Reached on a non-2xx status or after a failed typed decode; if this envelope decode
        // itself fails, that decode error is what gets reported instead of an ApiHttpException.
        val bare = response.body<BareResponse>()
        // Thrown into this function's own catch, so it never reaches the caller; the request and
        // token ride along for whatever consumes exceptionQueue.
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        // Transport errors, decode errors and the ApiHttpException above all end up here, and the
        // caller only sees null.
        exceptionQueue.onNext(e)
        null
    } finally {
        isShowLoadingPaneSubject.onNext(false)
    }
}

/**
 * Posts an empty body without the loading pane and returns only the data field of the decoded
 * response. With isCatch false a failure returns null silently, skipping both exceptionQueue and
 * onExcepted; with the default true, the error is published first and then handed to onExcepted.
 */
suspend fun  ClientState.adminSignAuth(isCatch:Boolean = true,onExcepted:(e:Throwable)->Unit = {}):AdminSignMobileLoginClientInfo? {
    val text="v1_0/api/admin/sign/auth"
    val urlString=text.let { backendUrlStart+"/$it"}
    return try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${false}")
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                // The safe call gives null both when the envelope decodes to null and when its
                // data is null, the same result a failure gives.
                return response.body<AdminSignAuthResponse?>()?.data
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bare = response.body<BareResponse>()
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        // onExcepted runs only inside this branch, so its default no-op matters only when isCatch
        // is true.
        if(isCatch) {
            exceptionQueue.onNext(e)
            onExcepted(e)
        }
        null
    }
}

/**
 * Logs out under the loading pane and returns nothing; success is any 2xx whose body decodes as
 * BareResponse or null, and failures show only through exceptionQueue.
 */
suspend fun  ClientState.adminSignLogout() {
    val text="v1_0/api/admin/sign/logout"
    val urlString=text.let { backendUrlStart+"/$it"}
    try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${true}")
        isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                // The decoded envelope is discarded; the decode only checks the body's shape
                // before returning.
                response.body<BareResponse?>()
                return
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bare = response.body<BareResponse>()
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        // No value is returned on failure, so the caller cannot tell from the call alone whether
        // logout succeeded.
        exceptionQueue.onNext(e)
    } finally {
        isShowLoadingPaneSubject.onNext(false)
    }
}

/**
 * Posts the given code to the WechatLogin endpoint under the loading pane and decodes the same
 * response type as mobile login, or returns null after publishing the failure.
 */
suspend fun  ClientState.adminSignWechatLogin(code: String):AdminSignMobileLoginResponse? {
    val text="v1_0/api/admin/sign/WechatLogin"
    val urlString=text.let { backendUrlStart+"/$it"}
    return try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${true}")
        isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
            // Only the code goes into the body; identification otherwise rests on the default
            // headers.
            setBody(AdminSignWechatLoginRequest(code = code))
        }
        val content = response.request.content
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminSignMobileLoginResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bare = response.body<BareResponse>()
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    } finally {
        isShowLoadingPaneSubject.onNext(false)
    }
}

/**
 * Takes no arguments and shows no loading pane; returns the decoded AdminSignCodeByJICAIResponse,
 * or null once the failure has been published.
 */
suspend fun  ClientState.adminSignCodeByJICAI():AdminSignCodeByJICAIResponse? {
    val text="v1_0/api/admin/sign/codeByJICAI"
    val urlString=text.let { backendUrlStart+"/$it"}
    return try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${false}")
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminSignCodeByJICAIResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bare = response.body<BareResponse>()
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * Sends moduleId with no loading pane and returns the BareResponse envelope itself, so a caller
 * can read its code and msg on success.
 */
suspend fun  ClientState.adminUserClickTracking(moduleId: Int):BareResponse? {
    val text="v1_0/api/admin/user/clickTracking"
    val urlString=text.let { backendUrlStart+"/$it"}
    return try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${false}")
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
            setBody(AdminUserClickTrackingRequest(moduleId = moduleId))
        }
        val content = response.request.content
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                // Success and failure both decode BareResponse here, so a 2xx body that does not
                // fit it falls through and is read again as the error envelope.
                return response.body<BareResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bare = response.body<BareResponse>()
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    }
}

/**
 * Verifies under the loading pane and returns the login response type, or null after the failure
 * is published.
 */
suspend fun  ClientState.adminSignMobileVerify(token: String):AdminSignMobileLoginResponse? {
    val text="v1_0/api/admin/sign/mobileVerify"
    val urlString=text.let { backendUrlStart+"/$it"}
    return try {
        Log.d("appsbf-info", "postJson: $text ; isLoading=${true}")
        isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post(urlString) {
            contentType(ContentType.Application.Json)
            // The parameter token shadows ClientState.token, so the labelled this picks the
            // state's token for the headers; without the label the parameter would be sent as the
            // header token.
            with(ApiHttpClient) { setDefaultHeaders(this@adminSignMobileVerify.token) }
            Log.d("appsbf", "urlString: $text => setDefaultHeaders")
            // Here the unqualified token is the parameter, which is what the request body carries.
            setBody(AdminSignMobileVerifyRequest(token = token))
        }
        val content = response.request.content
        Log.d("appsbf-info", "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) content.bytes().decodeToString() else "${content.contentType} length: ${content.contentLength}"))
        var responseText: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<AdminSignMobileLoginResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw text of a body that doesn't match the expected type
                response.content.read { buffer -> responseText = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bare = response.body<BareResponse>()
        // The exception records the state's token, matching the headers, not the token that was
        // being verified.
        throw ApiHttpException(bare.msg, bare.code, response.request, responseText, this@adminSignMobileVerify.token)
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $text")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
        null
    } finally {
        isShowLoadingPaneSubject.onNext(false)
    }
}
