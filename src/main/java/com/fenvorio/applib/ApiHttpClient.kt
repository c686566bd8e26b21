/*
 * Wraps one lazily built Ktor Android client in ClientState extension helpers that prefix
 * backendUrlStart, attach fixed platform headers plus the state's token, and decode JSON replies.
 * postJson and getJson decode a 2xx body as T. Any other status, or a 2xx body that fails
 * conversion, is read as BareResponse and thrown as ApiHttpException. That exception, like every
 * non-cancellation failure, becomes a null result, and it reaches exceptionQueue and onExcepted
 * only when isCatch is true. With isLoading set, the loading pane subject is switched on before
 * the call and off in finally. shareImage decodes a data URL or downloads the image, saves it
 * through the content resolver and hands the Uri to ShareKit.
 */
package com.fenvorio.applib

import android.content.Context
import android.os.Build
import android.util.Log
import com.fenvorio.applib.api.BareResponse
import com.fenvorio.applib.ui.matchDataUrl
import com.fenvorio.applib.ui.widget.savePicture
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import java.util.concurrent.CancellationException

object ApiHttpClient {
    /**
     * Assigns each header with set, which replaces any earlier value of that name; the request
     * helpers call this before block, so a caller's block can still override any of these headers,
     * the token included.
     */
    fun HttpRequestBuilder.setDefaultHeaders(token: String) {
        headers.apply {
            this["x-platform"] = "Android"
            this["x-os-ver"] = Build.VERSION.RELEASE
            this["x-app-name"] = "factory"
            this["x-app-ver"] = "1.0.50"
            this["FACTORY-APP-ID"] = token
        }
        Log.d("appsbf", "setDefaultHeaders")
    }

    /**
     * Built on first access and then shared by every helper here; a direct createClient call still
     * builds a separate client.
     */
    val client by lazy { createClient() }

    // Replies may carry keys the DTOs don't declare, and nulls where a DTO has a default
    fun createClient() = HttpClient(Android) {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                explicitNulls = false
                coerceInputValues = true
            })
        }
    }

    /**
     * Posts to backendUrlStart/urlString as JSON and returns the decoded 2xx body as T. Because
     * block runs last, it sets the body and may replace defaults. isTip false blanks the server
     * message in the thrown ApiHttpException. T is reified so body<T?>() can see the real target
     * type.
     */
    suspend inline fun <reified T> ClientState.postJson(
        urlString: String,
        isLoading: Boolean = false,
        isCatch: Boolean = true,
        isTip: Boolean = true,
        noinline onExcepted: (Throwable) -> Unit = {},
        block: HttpRequestBuilder.() -> Unit = {}
    ): T? {
        return try {
            Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(true)
            }
            // A backendUrlStart of "base" and urlString "x" give "base/x"; a urlString that starts
            // with a slash ends up with a double slash.
            val url = "$backendUrlStart/$urlString"
            val httpResponse = client.post {
                url(url)
                contentType(ContentType.Application.Json)
                setDefaultHeaders(this@postJson.token)
                Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
                block(this)
            }
            // Reads back the content actually sent, for logging only: byte-array bodies print as
            // text, and any other body prints as its type and length.
            val request = httpResponse.request.content
            Log.d(
                "appsbf-info", "postJson: request: ${
                    when (request) {
                        is OutgoingContent.ByteArrayContent -> request.bytes().decodeToString()
                        else -> "${request.contentType.toString()} length: ${request.contentLength}"
                    }
                }"
            )
            var text: String? = null
            // Only 2xx replies are decoded as T; a 404, for example, skips straight to the
            // BareResponse read below.
            if (httpResponse.status.value in 200..299) {
                try {
                    val statusResponse = httpResponse.body<T?>()
                    // Returning from inside the try still runs finally, so the loading pane is
                    // cleared on success too.
                    return statusResponse
                } catch (e2: JsonConvertException) {
                    // Keep the raw body for the error report when the payload can't be parsed
                    httpResponse.content.read { buffer -> text = Charsets.UTF_8.decode(buffer).toString() }
                }
            }
            // Reached for non-2xx replies and for 2xx bodies that failed conversion; if this
            // envelope read fails as well, that exception goes to the Throwable branch instead.
            val bareResponse = httpResponse.body<BareResponse>()
            // Thrown only to be caught just below, so with isCatch true it is published to
            // exceptionQueue and the caller gets null.
            throw ApiHttpException(
                message = if (isTip) bareResponse.msg else "",
                code = bareResponse.code,
                request = httpResponse.request,
                extraString = text,
                token = this.token
            )
        } catch (e: CancellationException) {
            // Cancellation only logs and is rethrown. It is never pushed to exceptionQueue or
            // passed to onExcepted.
            Log.d("appsbf", "postJson cancel: $urlString")
            throw e
        } catch (e: Throwable) {
            // With isCatch false, the error goes to neither exceptionQueue nor onExcepted, yet
            // null is still returned.
            if (isCatch) {
                exceptionQueue.onNext(e)
                onExcepted.invoke(e)
            }
            null
        } finally {
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(false)
            }
        }
    }

    /**
     * Same flow as postJson but over GET, with no JSON content type set. With isInternalUrl false,
     * urlString is used as the full URL with no base prefix, though the default headers and token
     * are still sent. The server message is always kept in the thrown exception.
     */
    suspend inline fun <reified T> ClientState.getJson(
        urlString: String,
        isLoading: Boolean = false,
        isCatch: Boolean = true,
        isInternalUrl: Boolean = true,
        noinline onExcepted: (Throwable) -> Unit = {},
        block: HttpRequestBuilder.() -> Unit = {}
    ): T? {
        return try {
            Log.d("appsbf-info", "getJson: $urlString ; isLoading=$isLoading")
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(true)
            }
            val url = if (isInternalUrl) {
                "$backendUrlStart/$urlString"
            } else urlString

            val httpResponse = client.get {
                url(url)
                setDefaultHeaders(this@getJson.token)
                Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
                block(this)
            }
            val request = httpResponse.request.content
            Log.d(
                "appsbf-info", "getJson: request: ${
                    when (request) {
                        is OutgoingContent.ByteArrayContent -> request.bytes().decodeToString()
                        else -> "${request.contentType.toString()} length: ${request.contentLength}"
                    }
                }"
            )
            var text: String? = null
            if (httpResponse.status.value in 200..299) {
                try {
                    val statusResponse = httpResponse.body<T?>()
                    return statusResponse
                } catch (e2: JsonConvertException) {
                    // Keep the raw body for the error report when the payload can't be parsed
                    httpResponse.content.read { buffer -> text = Charsets.UTF_8.decode(buffer).toString() }
                }
            }
            val bareResponse = httpResponse.body<BareResponse>()
            throw ApiHttpException(
                message = bareResponse.msg,
                code = bareResponse.code,
                request = httpResponse.request,
                extraString = text,
                token = this.token
            )
        } catch (e: CancellationException) {
            Log.d("appsbf", "getJson cancel: $urlString")
            throw e
        } catch (e: Throwable) {
            if (isCatch) {
                exceptionQueue.onNext(e)
                onExcepted.invoke(e)
            }
            null
        } finally {
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(false)
            }
        }
    }

    /**
     * Returns the raw HttpResponse for any status code, without checking or decoding it; only
     * transport failures are caught, and onExcepted may be null here.
     */
    suspend fun ClientState.get(
        urlString: String,
        isLoading: Boolean = false,
        isCatch: Boolean = true,
        onExcepted: ((Throwable) -> Unit)? = null,
        block: HttpRequestBuilder.() -> Unit,
    ): HttpResponse? {
        try {
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(true)
            }
            val url = "$backendUrlStart/$urlString"
            val httpResponse = client.get {
                url(url)
                setDefaultHeaders(token)
                block(this)
            }
            return httpResponse
        } catch (e: CancellationException) {
            Log.d("appsbf", "getJson cancel: $urlString")
            throw e
        } catch (e: Throwable) {
            if (isCatch) {
                exceptionQueue.onNext(e)
                onExcepted?.invoke(e)
            }
            return null
        } finally {
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(false)
            }
        }
    }


    /**
     * Fetches the given URL as is, with no base prefix and no default headers. There is no
     * separate cancellation branch, so any Throwable is pushed to exceptionQueue and turned into
     * null.
     */
    suspend fun ClientState.download(
        url: String,
        isLoading: Boolean = false,
    ): HttpResponse? {
        try {
            val httpResponse = client.get {
                url(url)
            }
            return httpResponse
        } catch (e: Throwable) {
            exceptionQueue.onNext(e)
            return null
        } finally {
            if (isLoading) {
                isShowLoadingPaneSubject.onNext(false)
            }
        }
    }

    /**
     * Nothing is shared when the data URL doesn't match, the download returns null or a non-2xx
     * status, or savePicture returns null.
     */
    suspend fun ClientState.shareImage(url: String, context: Context) {
        if (url.startsWith("data:")) {
            matchDataUrl(url)?.let {
                val imageUri = context.contentResolver.savePicture(
                    it.data,
                    it.mime
                )
                imageUri?.let {
                    ShareKit.shareImage(context, imageUri)
                }
            }
        } else {
            // download has already reported its own failure, so a null here simply ends the share.
            val response = download(url) ?: return
            if (response.status.value in 200..299) {
                val ba = response.readBytes()
                // Falls back to image/jpeg when the reply has no Content-Type; otherwise the
                // header's full text, parameters included, is passed as the MIME type.
                val mime = response.contentType()?.toString() ?: "image/jpeg"
                val imageUri =
                    context.contentResolver.savePicture(ba, mime)
                imageUri?.let {
                    ShareKit.shareImage(context, imageUri)
                }
            }
        }
    }
}
