/*
 * Each function wraps one POST endpoint under v1_0/api/admin/user for a ClientState receiver. It
 * builds the request, sends it through ApiHttpClient.client, and either returns the typed body or
 * reports an error. Each function follows the same order: optionally show the loading pane, build
 * the request, execute it, log the request content, parse a 2xx body as the typed response, and
 * otherwise parse the body as BareResponse and throw ApiHttpException. That exception is caught in
 * the same function, so every failure except cancellation goes to exceptionQueue and the caller
 * gets null. The InternalAPI opt-in is needed for reading response.content directly when a success
 * body fails to parse.
 */
@file:OptIn(InternalAPI::class)

package com.fenvorio.applib.api

import android.util.Log

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.isShowLoadingPaneSubject

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI

import java.util.concurrent.CancellationException

/**
 * Posts with no body and returns the parsed detail. Rethrows cancellation, returns null on any error, and
 * errors are reported through exceptionQueue. The loading pane is shown unless isLoading is false.
 */
suspend fun ClientState.adminUserDetail (

    isLoading : Boolean = true

) : AdminUserDetailResponse? {

    // The path is relative and is joined to backendUrlStart with a "/", so a backendUrlStart that
    // already ends in a slash gives a doubled slash in the final URL.
    val urlString = "v1_0/api/admin/user/userDetail"

    try {

        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")

        // Every true sent here is matched by a false in the finally block under the same isLoading
        // check, so the pane is hidden on return, error and cancellation alike.
        if (isLoading) isShowLoadingPaneSubject.onNext(true)

        // The request is built separately so it can be handed to prepareRequest; nothing is sent
        // until execute() runs.
        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            // setDefaultHeaders is a member extension of ApiHttpClient, so it is only callable
            // inside with(ApiHttpClient). It receives the current token on each call, so a token
            // change takes effect on the next request.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // POST is used even though this endpoint sends no body.
            method = HttpMethod.Post

        }

        // Calling execute() without a block returns a response whose body Ktor has already read
        // into memory. This is what lets the body be read again as raw text and then as
        // BareResponse after a failed typed parse.
        val response = ApiHttpClient.client.prepareRequest(request).execute()

        // This logs the sent body as text only when the outgoing content is a ByteArrayContent;
        // any other content kind is logged as its content type and length.
        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        // This is a var because the read lambda below assigns it. It stays null for any non-2xx
        // status, so extraString is only set when a 2xx body could not be parsed.
        var errorText : String? = null

        // Only 200 to 299 try the typed parse. For example, a 500 response skips straight to the
        // BareResponse parse with errorText still null.
        if (response.status.value in 200..299) {
            try {
                // The declared type drives deserialization; a body that does not match
                // AdminUserDetailResponse raises JsonConvertException instead of returning a
                // partial object.
                val respData : AdminUserDetailResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        // This is reached on a non-2xx status or a failed typed parse. If this parse also fails,
        // its exception goes straight to the Throwable catch, and no ApiHttpException is built.
        val respData : BareResponse  = response.body()
        // This throw is caught by the Throwable catch a few lines below in this same function, so
        // it never reaches the caller. It exists to route the server's msg and code into
        // exceptionQueue.
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        // Cancellation is logged and rethrown, so it reaches the caller rather than becoming null.
        Log.d("appsbf", "postJson cancel: $urlString")
        // This catch must stay above the Throwable catch. Coroutine cancellation uses
        // java.util.concurrent.CancellationException (kotlinx's CancellationException is an alias
        // of it), so reordering would turn cancellation into a null result.
        throw c

    } catch (e: Throwable) {

        // exceptionQueue receives network failures, parse failures and the ApiHttpException above
        // alike. Callers must treat null as "already reported", not as an empty success.
        exceptionQueue.onNext(e);
        return null

    } finally {

        if (isLoading) isShowLoadingPaneSubject.onNext(false)

    }

}


/**
 * All profile fields default to null, so a caller passes only what changes. Unlike
 * adminUserDetail, isLoading defaults to false, so the loading pane stays hidden unless asked for.
 */
suspend fun ClientState.adminUserEdit (

    nickname: String? = null,
    avatar: String? = null,
    isPushLive : Int? = null,
    email: String? = null,
    isReceiveNotice: Int? = null,
    isInquiryNotice: Int? = null,
    isSupplementNotice: Int? = null,
    isPurchaseNotice: Int? = null,
    isDeliveryNotice: Int? = null,
    isImNotice: Int? = null,

    isLoading : Boolean = false

) : BareResponse? {

    val urlString = "v1_0/api/admin/user/userEdit"

    try {

        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")

        if (isLoading) isShowLoadingPaneSubject.onNext(true)

        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // The arguments are passed by name, so the order differs from the parameter list
            // without effect. Null arguments remain null in the request object.
            val reqData = AdminUserEditRequest (
                avatar = avatar,
                nickname = nickname,
                email = email,
                isReceiveNotice = isReceiveNotice,
                isInquiryNotice = isInquiryNotice,
                isSupplementNotice = isSupplementNotice,
                isPurchaseNotice = isPurchaseNotice,
                isDeliveryNotice = isDeliveryNotice,
                isImNotice = isImNotice,
                isPushLive = isPushLive
            )

            // setBody stores the object with its type, and it is turned into JSON when the request
            // is executed. The contentType set above selects JSON for that step.
            setBody(reqData)

            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        // The same status rule applies here: a 2xx with a body that matches BareResponse returns
        // directly, and anything else ends in exceptionQueue.
        if (response.status.value in 200..299) {
            try {
                val respData : BareResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        // On a 2xx whose body failed to parse as BareResponse, this parse of the same body most
        // likely fails again, so the error comes from the serializer rather than ApiHttpException.
        val respData : BareResponse  = response.body()
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        // The edit result is null on any failure, so a caller cannot tell a rejected edit from a
        // network error without watching exceptionQueue.
        exceptionQueue.onNext(e);
        return null

    } finally {

        // The pane is hidden only when it was shown, because the same isLoading value guards both
        // calls.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)

    }

}


/**
 * This has no isLoading parameter, so the loading pane is always shown and always hidden in
 * finally. Errors yield null and cancellation is rethrown, as in the other calls.
 */
suspend fun ClientState.adminUserCheckWechatBind (

    code : String

) : AdminUserCheckWechatBindResponse? {

    val urlString = "v1_0/api/admin/user/checkWechatBind"

    try {

        // The log text states isLoading=true as a literal because this function has no such
        // parameter.
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=true")

        isShowLoadingPaneSubject.onNext(true)

        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // This sends the same AdminUserUpdateWechatBindRequest body type as
            // adminUserUpdateWechatBind; only the endpoint and the response type differ.
            setBody(AdminUserUpdateWechatBindRequest(code))

            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        if (response.status.value in 200..299) {
            try {
                // A matching body is returned as AdminUserCheckWechatBindResponse; what it reports
                // about the binding is decided by the server.
                val respData : AdminUserCheckWechatBindResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        val respData : BareResponse  = response.body()
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        // The caller's code value is not echoed here; the report carries the request, the token
        // and any raw body.
        exceptionQueue.onNext(e);
        return null

    } finally {

        // There is no condition here because the pane was shown unconditionally above.
        isShowLoadingPaneSubject.onNext(false)

    }

}

// updateWechatBind
suspend fun ClientState.adminUserUpdateWechatBind (

    code : String

) : BareResponse? {

    // This always shows the loading pane and returns BareResponse, or null on error.
    val urlString = "v1_0/api/admin/user/updateWechatBind"

    try {

        Log.d("appsbf-info", "postJson: $urlString ; isLoading=true")

        isShowLoadingPaneSubject.onNext(true)

        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // The code is wrapped in the same request type used by adminUserCheckWechatBind, so
            // both endpoints receive an identical JSON shape.
            setBody(AdminUserUpdateWechatBindRequest(code))

            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        if (response.status.value in 200..299) {
            try {
                // A successful update returns BareResponse, so only its msg and code carry the
                // outcome.
                val respData : BareResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        val respData : BareResponse  = response.body()
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        // A failed update yields null here, after the error has been pushed to exceptionQueue.
        exceptionQueue.onNext(e);
        return null

    } finally {

        isShowLoadingPaneSubject.onNext(false)

    }

}


/**
 * Sends a mobile number and its validation value and returns AdminUserCheckValidationResponse. The
 * loading pane is always shown and hidden, because this function has no isLoading parameter.
 */
suspend fun ClientState.adminUserCheckValidation (

    mobilephone : String,
    validation: String

) : AdminUserCheckValidationResponse? {

    val urlString = "v1_0/api/admin/user/checkValidation"

    try {

        Log.d("appsbf-info", "postJson: $urlString ; isLoading=true")

        isShowLoadingPaneSubject.onNext(true)

        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // The arguments are passed positionally, so their order must match the constructor of
            // AdminUserCheckValidationRequest.
            setBody(AdminUserCheckValidationRequest(mobilephone, validation))

            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        if (response.status.value in 200..299) {
            try {
                // Only a 2xx body that matches the response type reaches the caller; the meaning
                // of its fields is set by the server.
                val respData : AdminUserCheckValidationResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        val respData : BareResponse  = response.body()
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        exceptionQueue.onNext(e);
        return null

    } finally {

        isShowLoadingPaneSubject.onNext(false)

    }

}

// mobileSave
suspend fun ClientState.adminUserMobileSave (

    mobilephone : String,
    validation: String,
    code: String

) : BareResponse? {

    // Saves the mobile number using the same mobilephone and validation pair as
    // adminUserCheckValidation plus a code, and returns BareResponse or null.
    val urlString = "v1_0/api/admin/user/mobileSave"

    try {

        Log.d("appsbf-info", "postJson: $urlString ; isLoading=true")

        isShowLoadingPaneSubject.onNext(true)

        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // The three strings are passed positionally, so swapping mobilephone, validation or
            // code at the call site would send them in the wrong fields without a compile error.
            setBody(AdminUserMobileSaveRequest(mobilephone, validation, code))

            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        if (response.status.value in 200..299) {
            try {
                val respData : BareResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        val respData : BareResponse  = response.body()
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        exceptionQueue.onNext(e);
        return null

    } finally {

        isShowLoadingPaneSubject.onNext(false)

    }

}

// factories
suspend fun ClientState.adminUserFactories (

    isLoading : Boolean = true

) : AdminUserFactoriesResponse? {

    // Like adminUserDetail, this posts no body and defaults isLoading to true. It returns
    // AdminUserFactoriesResponse, or null after reporting an error.
    val urlString = "v1_0/api/admin/user/factories"

    try {

        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")

        if (isLoading) isShowLoadingPaneSubject.onNext(true)

        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            // With no setBody call, the logged request content is the builder's default empty
            // content rather than JSON.
            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        if (response.status.value in 200..299) {
            try {
                // The typed parse here has the same fallback as the other calls: on
                // JsonConvertException the raw text is kept and the BareResponse path runs.
                val respData : AdminUserFactoriesResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        val respData : BareResponse  = response.body()
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        exceptionQueue.onNext(e);
        return null

    } finally {

        // The pane is hidden only when isLoading was true, which matches the show call above.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)

    }

}







/**
 * This never touches the loading pane and so has no finally block. Otherwise the contract is the
 * same: the parsed BareResponse, or null on error.
 */
suspend fun ClientState.adminUserTerminateAccount (  ) : BareResponse? {

    val urlString = "v1_0/api/admin/user/terminateAccount"

    try {

        // The log hardcodes isLoading=false to match this function's behavior, since it never
        // sends anything to isShowLoadingPaneSubject.
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")


        val request = HttpRequestBuilder().apply{

            url("$backendUrlStart/$urlString")

            contentType(ContentType.Application.Json)

            // The token sent here is the only thing identifying the account to terminate, since
            // the request carries no body.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")

            method = HttpMethod.Post

        }

        val response = ApiHttpClient.client.prepareRequest(request).execute()

        Log.d("appsbf-info", "postJson: request: ${
            response.request.content.let{
                if(it is OutgoingContent.ByteArrayContent) it.bytes().decodeToString()
                else  "${it.contentType} length: ${it.contentLength}"
            }
        }")

        var errorText : String? = null

        if (response.status.value in 200..299) {
            try {
                val respData : BareResponse?  = response.body()
                return respData
            } catch (j: JsonConvertException) {
                // keep the raw body for the error report
                response.content.read { buffer ->
                    errorText = Charsets.UTF_8.decode(buffer).toString()
                    Log.d("appsbf", "postJson: $urlString body: $errorText")
                }
            }
        }

        val respData : BareResponse  = response.body()
        // The thrown exception is caught below, so a refused termination also ends as null plus an
        // exceptionQueue entry.
        throw ApiHttpException (
            message = respData.msg,
            code = respData.code,
            request = response.request,
            extraString = errorText,
            token = token,
        )

    } catch (c: CancellationException) {

        Log.d("appsbf", "postJson cancel: $urlString")
        throw c

    } catch (e: Throwable) {

        // No finally block is needed because there is no loading pane state to reset. Any failure
        // ends here with null after reporting.
        exceptionQueue.onNext(e);
        return null

    }

}
