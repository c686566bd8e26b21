/*
 * Fetches a JSON version descriptor over HTTP and compares its version with the hard-coded current
 * version "1.0.50". The outcome is published through Rx subjects and an optional callback.
 * checkVersion first runs a labeled block that requests updateJsonUrl. On a 2xx response it parses
 * the body as VersionInfo; otherwise it reports an ApiHttpException to exceptionQueue and yields
 * null. versionCompare then decides between the "new version" and "up to date" paths.
 */
package com.fenvorio.applib

import android.net.Uri
import android.util.Log
import com.fenvorio.applib.api.BareResponse
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.request
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.math.min

object VersionUpdater {

    var cancelUpdate: Boolean = false

    /**
     * Read on each checkVersion call, so reassigning it before a call changes the source.
     */
    var updateJsonUrl = "https://imgs.vendor.example/toys/factory/app/android/update_partner.json"

    val onCheckUpdateVersion: BehaviorSubject<Unit> = BehaviorSubject.create()
    /**
     * As a BehaviorSubject, it replays the latest newer VersionInfo to late subscribers.
     */
    val hasNewVersion: BehaviorSubject<VersionInfo> = BehaviorSubject.create()
    val onDownloadStart: PublishSubject<Long> = PublishSubject.create()
    val onDownloading: PublishSubject<Long> = PublishSubject.create()
    val onDownloadSuccess: PublishSubject<Uri> = PublishSubject.create()
    /**
     * Only emitted, always as true, on the up-to-date path.
     */
    val isVersionCheckCompleted: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Splits on dots and hyphens, so "1.0.50-2" gives four parts.
     */
    val versionSplitPat: Pattern = Pattern.compile("[.-]")

    // Compares the versions part by part as integers; the first differing part decides
    fun versionCompare(newVersion: String): Boolean {
        // "1.0.51" beats the current "1.0.50" on its last part, "1.1.0" on its second.
        val curArr = "1.0.50".split(versionSplitPat)
        val newArr = newVersion.split(versionSplitPat)
        // Only as many parts as the shorter version has are compared, and non-numeric parts count
        // as 0.
        val compare =
            (0 until min(curArr.size, newArr.size)).fold(0) { acc, i ->
                if (acc != 0) acc else (newArr[i].toIntOrNull() ?: 0).compareTo(curArr[i].toIntOrNull() ?: 0)
            }
        return compare > 0
    }

    suspend fun ClientState.checkVersion(onSuccess: ((need: Boolean) -> Unit)? = null) {
        try {
            val loading = false
            // With loading fixed to false, the finally block never emits to
            // isShowLoadingPaneSubject.
            val reportException = true
            // The label lets return@getJson make the parsed body the value of the whole block.
            val mVersionInfo: VersionInfo? = run getJson@{
                try {
                    Log.d("appsbf-info", "getJson: $updateJsonUrl ; isLoading=$loading")
                    val request = HttpRequestBuilder()
                    request.url(updateJsonUrl)
                    with(ApiHttpClient) { request.setDefaultHeaders(token) }
                    Log.d("appsbf", "urlString: $updateJsonUrl => setDefaultHeaders")
                    request.method = HttpMethod.Get
                    val response = ApiHttpClient.client.request(request)
                    val requestContent = response.request.content
                    // Only byte-array request bodies are logged as text; any other body is logged
                    // by content type and length.
                    val requestText = if (requestContent is OutgoingContent.ByteArrayContent) {
                        requestContent.bytes().decodeToString()
                    } else {
                        "${requestContent.contentType} length: ${requestContent.contentLength}"
                    }
                    Log.d("appsbf-info", "getJson: request: $requestText")
                    var responseText: String? = null
                    // Only 2xx responses are parsed as VersionInfo.
                    if (response.status.value in 200 until 300) {
                        try {
                            return@getJson response.call.body<VersionInfo?>()
                        } catch (e: JsonConvertException) {
                            // An unparsable body is handled like an error response
                        }
                    }
                    // The raw text is kept for the log and the exception before the body is parsed
                    // again as BareResponse.
                    response.content.read { buffer ->
                        responseText = Charsets.UTF_8.decode(buffer).toString()
                        Log.d("appsbf-info", "getJson: $updateJsonUrl response: $responseText")
                    }
                    val msg = response.call.body<BareResponse>()
                    // This throw is caught by the Throwable handler below, which reports it and
                    // yields null.
                    throw ApiHttpException(msg.msg, msg.code, response.request, responseText, token)
                } catch (e: CancellationException) {
                    Log.d("appsbf", "getJson cancel: $updateJsonUrl")
                    // Rethrown so coroutine cancellation propagates instead of becoming a null
                    // result.
                    throw e
                } catch (e: Throwable) {
                    if (reportException) {
                        exceptionQueue.onNext(e)
                    }
                    null
                } finally {
                    if (loading) {
                        isShowLoadingPaneSubject.onNext(false)
                    }
                }
            }
            // A failed fetch or a null body ends the check with no subject emission and no
            // onSuccess call.
            val verInfo = mVersionInfo ?: return

            if (versionCompare(verInfo.version)) {
                // A newer minVersion marks the update mandatory: "1.0.51" does, "1.0.40" does not.
                if (verInfo.minVersion != null && versionCompare(verInfo.minVersion)) {
                    verInfo.mandatory = true
                }
                hasNewVersion.onNext(verInfo)
                onSuccess?.invoke(true)
                Log.d("appsbf-updater", "开始更新")
            } else {
                Log.d("appsbf-updater", "当前版本 1.0.50 最新版本 ${verInfo.version} 版本无需更新")
                isVersionCheckCompleted.onNext(true)
                onSuccess?.invoke(false)
            }
        } catch (e: Error) {
            Log.e("appsbf-updater", e.stackTraceToString())
        }
    }
}
