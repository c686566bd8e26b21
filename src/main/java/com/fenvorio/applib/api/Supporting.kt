/*
 * Four suspend extensions on ClientState send a JSON POST to a path under backendUrlStart and
 * return the decoded reply or null. Each builds the request with the default headers for the
 * state's token and logs the body it sent. On a 2xx status it decodes the expected type; otherwise
 * it decodes a BareResponse and throws an ApiHttpException carrying that reply's msg and code.
 * That throw, and any other failure except cancellation, is caught in the same function, posted to
 * exceptionQueue and turned into a null return, so callers never receive an exception.
 */
package com.fenvorio.applib.api

import android.util.Log
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import java.util.concurrent.CancellationException
import kotlin.text.decodeToString

/**
 * Returns the parsed list, or null on any failure. Failures are reported through
 * exceptionQueue, not thrown. type defaults to 0.
 */
suspend fun ClientState.boothLicenceList( type:Int = 0 ): BoothLicenceListResponse? {
    // Joined to backendUrlStart with a "/" in between, so a backendUrlStart ending in a slash
    // produces a double slash in the URL.
    val url = "v1_0/api/supporting/booth/licenceList"
    try {
        Log.d("appsbf-info", "postJson: $url ; isLoading=false")

        val response = with (ApiHttpClient.client) {
            post {
                url(backendUrlStart+"/"+url)
                contentType(ContentType.Application.Json)
                // setDefaultHeaders is a member extension of ApiHttpClient, so this with block
                // brings it into scope on the request builder; it is given the token held by this
                // ClientState.
                with(ApiHttpClient) { setDefaultHeaders(token) }
                Log.d("appsbf", "urlString: $url => setDefaultHeaders")

                // type goes into the request object unchanged, for example 0 when the caller omits
                // it.
                setBody(BoothLicenceListRequest(type ))
            }
        }

        // Only ByteArrayContent is turned back into text; any other content kind is logged as its
        // content type and length instead.
        fun requestText ():String {
            val cont = response.request.content
            return if(cont is OutgoingContent.ByteArrayContent) cont.bytes().decodeToString() else
                "${cont.contentType} length: ${cont.contentLength}"
        }

        Log.d("appsbf-info", "postJson: request: ${requestText()}" )
        // raw response text, only read when a successful response could not be parsed
        var message: String? = null
        // The range is inclusive, so 200 and 299 count as success. A 404, or a 302 left
        // unfollowed, skips decoding and goes straight to the BareResponse path.
        if (response.status.value in 200..299) {
            try {
                // Only JsonConvertException is caught here, so the raw text can be kept. Any other
                // decoding error goes straight to the outer Throwable handler.
                return response.body() as BoothLicenceListResponse?
            } catch (ex: JsonConvertException) {
                // Copies all remaining bytes into message using the platform default charset.
                // Control then falls through to the BareResponse decode below, even though the
                // status was 2xx.
                response.content.read { bb ->
                    message = String(ByteArray(bb.remaining()).also { bb.get(it) })
                    Log.e("appsbf-error", "postJson: $url response: $message")
                }
            }
        }

        // Reached for a non-2xx status, or after a 2xx body failed to parse. If this decode throws
        // as well, that exception reaches exceptionQueue in place of the ApiHttpException, and
        // message is lost.
        val body  = response.body() as BareResponse
        // Caught by the Throwable handler below, so it is queued rather than propagated, and the
        // function returns null.
        throw ApiHttpException(body.msg, body.code, response.request, message, token)
    } catch (ex: CancellationException) {
        // Cancellation is logged and rethrown. This handler
        // must stay ahead of the Throwable one, or cancellations would be posted to
        // exceptionQueue.
        Log.d("appsbf", "postJson cancel: $url")
        throw ex
    } catch (ex: Throwable) {
        // Receives every non-cancellation failure: transport errors, decoding errors and the
        // ApiHttpException thrown above.
        exceptionQueue.onNext(ex)
    }
    // Reached only after a caught failure. Every success returns inside the try.
    return null
}

/**
 * Posts to the same path as boothLicenceList, but with type fixed at 1 and the reply decoded as
 * BoothLicenceList1Response. Failure handling is identical.
 */
suspend fun ClientState.boothLicenceList1(  ): BoothLicenceList1Response? {
    val url = "v1_0/api/supporting/booth/licenceList"
    try {
        Log.d("appsbf-info", "postJson: $url ; isLoading=false")

        val response = with (ApiHttpClient.client) {
            post {
                url(backendUrlStart+"/"+url)
                contentType(ContentType.Application.Json)
                with(ApiHttpClient) { setDefaultHeaders(token) }
                Log.d("appsbf", "urlString: $url => setDefaultHeaders")

                // Matches calling boothLicenceList(1), apart from the response type.
                setBody(BoothLicenceListRequest(1 ))
            }
        }

        fun requestText ():String {
            val cont = response.request.content
            return if(cont is OutgoingContent.ByteArrayContent) cont.bytes().decodeToString() else
                "${cont.contentType} length: ${cont.contentLength}"
        }

        Log.d("appsbf-info", "postJson: request: ${requestText()}" )
        // raw response text, only read when a successful response could not be parsed
        var message: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body() as BoothLicenceList1Response?
            } catch (ex: JsonConvertException) {
                response.content.read { bb ->
                    message = String(ByteArray(bb.remaining()).also { bb.get(it) })
                    Log.e("appsbf-error", "postJson: $url response: $message")
                }
            }
        }

        val body  = response.body() as BareResponse
        throw ApiHttpException(body.msg, body.code, response.request, message, token)
    } catch (ex: CancellationException) {
        Log.d("appsbf", "postJson cancel: $url")
        throw ex
    } catch (ex: Throwable) {
        exceptionQueue.onNext(ex)
    }
    return null
}

/**
 * Sends number as the only request field. Success, error and cancellation paths match
 * boothLicenceList.
 */
suspend fun ClientState.boothLicence(  number:String): BoothLicenceResponse? {
    val url = "v1_0/api/supporting/booth/licence"
    try {
        Log.d("appsbf-info", "postJson: $url ; isLoading=false")

        val response = with (ApiHttpClient.client) {
            post {
                url(backendUrlStart+"/"+url)
                contentType(ContentType.Application.Json)
                with(ApiHttpClient) { setDefaultHeaders(token) }
                Log.d("appsbf", "urlString: $url => setDefaultHeaders")

                // number is passed as given. An empty string is still sent.
                setBody(BoothLicenceRequest(number ))
            }
        }

        fun requestText ():String {
            val cont = response.request.content
            return if(cont is OutgoingContent.ByteArrayContent) cont.bytes().decodeToString() else
                "${cont.contentType} length: ${cont.contentLength}"
        }

        Log.d("appsbf-info", "postJson: request: ${requestText()}" )
        // raw response text, only read when a successful response could not be parsed
        var message: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body() as BoothLicenceResponse?
            } catch (ex: JsonConvertException) {
                response.content.read { bb ->
                    message = String(ByteArray(bb.remaining()).also { bb.get(it) })
                    Log.e("appsbf-error", "postJson: $url response: $message")
                }
            }
        }

        val body  = response.body() as BareResponse
        throw ApiHttpException(body.msg, body.code, response.request, message, token)
    } catch (ex: CancellationException) {
        Log.d("appsbf", "postJson cancel: $url")
        throw ex
    } catch (ex: Throwable) {
        exceptionQueue.onNext(ex)
    }
    return null
}

/**
 * Takes no arguments and never calls setBody, so only the headers are sent.
 */
suspend fun ClientState.boothSeatsWindowByBooth(   ): BoothSeatsWindowByBoothResponse? {
    val url = "v1_0/api/supporting/BoothSeats/windowByBooth"
    try {
        Log.d("appsbf-info", "postJson: $url ; isLoading=false")

        val response = with (ApiHttpClient.client) {
            post {
                url(backendUrlStart+"/"+url)
                contentType(ContentType.Application.Json)
                with(ApiHttpClient) { setDefaultHeaders(token) }
                Log.d("appsbf", "urlString: $url => setDefaultHeaders")
            }
        }

        fun requestText ():String {
            val cont = response.request.content
            // Since no body is set, this request takes the fallback branch and logs a content type
            // and length rather than text.
            return if(cont is OutgoingContent.ByteArrayContent) cont.bytes().decodeToString() else
                "${cont.contentType} length: ${cont.contentLength}"
        }

        Log.d("appsbf-info", "postJson: request: ${requestText()}" )
        // raw response text, only read when a successful response could not be parsed
        var message: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body() as BoothSeatsWindowByBoothResponse?
            } catch (ex: JsonConvertException) {
                response.content.read { bb ->
                    message = String(ByteArray(bb.remaining()).also { bb.get(it) })
                    Log.e("appsbf-error", "postJson: $url response: $message")
                }
            }
        }

        // As in the other calls, a non-2xx reply must decode as BareResponse to produce the
        // ApiHttpException. Otherwise the decoding error is what gets queued.
        val body  = response.body() as BareResponse
        throw ApiHttpException(body.msg, body.code, response.request, message, token)
    } catch (ex: CancellationException) {
        Log.d("appsbf", "postJson cancel: $url")
        throw ex
    } catch (ex: Throwable) {
        exceptionQueue.onNext(ex)
    }
    // Every failure path ends here with null, so a null result cannot tell a network error apart
    // from a backend error code.
    return null
}
