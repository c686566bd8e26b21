/*
 * Four suspend extensions on ClientState call report endpoints of the backend. Each one POSTs a
 * JSON body built from fixed values, plus a caller-supplied time string for the first two. Each
 * follows the same path: optionally raise the loading pane, send with the default headers for the
 * current token, and log the sent body. If the status is 2xx, it then tries to decode the typed
 * result. Every failure goes to exceptionQueue and the caller gets null, except cancellation,
 * which is rethrown. The loading pane is lowered on every exit when it was raised.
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
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import kotlin.coroutines.cancellation.CancellationException

//使用排行榜统计列表 v1_0/api/report/ListReport/toy
//参数 ReportListReportToyRequest ,结果 ReportListReportToyResponse
@OptIn(InternalAPI::class)
suspend fun ClientState.reportListReportToy(time: String, isLoading: Boolean = false): ReportListReportToyResponse? {
    // Relative path. It is joined to backendUrlStart with a slash and is also used as the tag in
    // this call's log lines.
    val urlString = "v1_0/api/report/ListReport/toy"
    // Stays null unless a 2xx body fails typed decoding; in that case it carries the raw body text
    // into the ApiHttpException.
    var requestStringReadBack: String? = null
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        // The finally block lowers the pane under the same flag, so show and hide stay paired on
        // success, failure and cancellation alike.
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            // Headers come from ApiHttpClient using this ClientState's token; the same token is
            // passed to ApiHttpException below.
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // Apart from time, every field is fixed here, so two calls with the same time send
            // identical bodies.
            setBody(ReportListReportToyRequest(1,"toy","hot",time,5))
        }
        // Rebuilds the sent body for logging. Byte-array content is decoded as text; any other
        // content kind logs only its content type and length.
        val requestString = when (val content = response.request.content) {
            is OutgoingContent.ByteArrayContent -> content.bytes().decodeToString()
            else -> "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestString")
        // Only 2xx statuses try the typed result. For example, 200 or 204 enter here, while 401 or
        // 500 go straight to the BareResponse decode below.
        if (response.status.value in 200..299) {
            try {
                // Returning here still runs the finally block, so the loading pane is lowered on
                // success too.
                return response.body<ReportListReportToyResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { source ->
                    val bytes = ByteArray(source.remaining())
                    source.get(bytes)
                    requestStringReadBack = bytes.decodeToString()
                }
            }
        }
        // Reached for non-2xx statuses or after a typed decode failure; the body is read again as
        // BareResponse to get msg and code. If this decode also fails, that exception is the one
        // published instead.
        val bareResponse: BareResponse = response.body()
        // Thrown inside the try, so the Throwable clause below catches it. It never reaches the
        // caller; it only appears on exceptionQueue.
        throw ApiHttpException(
            bareResponse.msg,
            bareResponse.code,
            response.request,
            requestStringReadBack,
            token
        )
    } catch (e: CancellationException) {
        // Cancellation is only logged. It is not published to exceptionQueue, and it is
        // rethrown.
        Log.d("appsbf", "postJson cancel: $urlString")
        // This clause must stay before the Throwable clause. Swapped, cancellation would be
        // published and turned into a null result instead of stopping the coroutine.
        throw e
    } catch (e: Throwable) {
        // Network errors, decode errors and ApiHttpException all end up here, handed to whoever
        // observes exceptionQueue.
        exceptionQueue.onNext(e)
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
    // Null covers every failure, and its cause is on
    // exceptionQueue.
    return null
}

//统计运营相关数据 v1_0/api/report/PlatformReport/countModulesData
//参数 ReportPlatformReportCountModulesDataRequest ,结果 ReportPlatformReportCountModulesDataResponse
@OptIn(InternalAPI::class)
suspend fun ClientState.reportPlatformReportCountModulesData(time: String, isLoading: Boolean = false): ReportPlatformReportCountModulesDataResponse? {
    // Same flow as reportListReportToy; only the path, request type and request body differ.
    val urlString = "v1_0/api/report/PlatformReport/countModulesData"
    var requestStringReadBack: String? = null
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // Only time comes from the caller; the other two fields are constants.
            setBody(ReportPlatformReportCountModulesDataRequest(time,"cn","browse"))
        }
        val requestString = when (val content = response.request.content) {
            is OutgoingContent.ByteArrayContent -> content.bytes().decodeToString()
            else -> "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestString")
        // A non-2xx status falls through with requestStringReadBack still null, so the exception
        // carries no raw body text.
        if (response.status.value in 200..299) {
            try {
                return response.body<ReportPlatformReportCountModulesDataResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { source ->
                    val bytes = ByteArray(source.remaining())
                    source.get(bytes)
                    requestStringReadBack = bytes.decodeToString()
                }
            }
        }
        // Error responses are expected to share the BareResponse shape whatever the endpoint.
        val bareResponse: BareResponse = response.body()
        throw ApiHttpException(
            bareResponse.msg,
            bareResponse.code,
            response.request,
            requestStringReadBack,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        // Rethrowing lets the caller's coroutine see the cancellation instead of a null result.
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
    // Reached only after the Throwable clause published a failure; a decoded result returns
    // earlier.
    return null
}

//管理端首页获取访客活跃数据列表 v1_0/api/report/Index/visitCompanyList
//参数 ReportIndexVisitCompanyListRequest ,结果 ReportIndexVisitCompanyListResponse
@OptIn(InternalAPI::class)
suspend fun ClientState.reportIndexVisitCompanyList(isLoading: Boolean = false): ReportIndexVisitCompanyListResponse? {
    // Takes no time argument, so this endpoint always receives the same request.
    val urlString = "v1_0/api/report/Index/visitCompanyList"
    var requestStringReadBack: String? = null
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // The single request field is a constant; callers cannot change it.
            setBody(ReportIndexVisitCompanyListRequest(6))
        }
        val requestString = when (val content = response.request.content) {
            is OutgoingContent.ByteArrayContent -> content.bytes().decodeToString()
            else -> "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestString")
        if (response.status.value in 200..299) {
            try {
                // The type parameter is nullable, so the decoded value is returned as is.
                return response.body<ReportIndexVisitCompanyListResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { source ->
                    val bytes = ByteArray(source.remaining())
                    source.get(bytes)
                    requestStringReadBack = bytes.decodeToString()
                }
            }
        }
        val bareResponse: BareResponse = response.body()
        throw ApiHttpException(
            bareResponse.msg,
            bareResponse.code,
            response.request,
            requestStringReadBack,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        // The caller sees only null; the cause is on exceptionQueue.
        exceptionQueue.onNext(e)
    } finally {
        // Runs after the return at the typed decode too, so a shown pane never stays up.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
    return null
}

//管理端首页按照会话类型和时间范围获取柱状图数据 v1_0/api/report/Index/getDataBarChart
//参数 ReportIndexGetDataBarChartRequest ,结果 ReportIndexGetDataBarChartResponse
@OptIn(InternalAPI::class)
suspend fun ClientState.reportIndexGetDataBarChart(isLoading: Boolean = false): ReportIndexGetDataBarChartResponse? {
    // Like the third call, it has no request parameters besides the loading flag.
    val urlString = "v1_0/api/report/Index/getDataBarChart"
    var requestStringReadBack: String? = null
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response: HttpResponse = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            // Both request fields are constants chosen here; callers cannot change them.
            setBody(ReportIndexGetDataBarChartRequest("browse","7d"))
        }
        val requestString = when (val content = response.request.content) {
            is OutgoingContent.ByteArrayContent -> content.bytes().decodeToString()
            else -> "${content.contentType} length: ${content.contentLength}"
        }
        Log.d("appsbf-info", "postJson: request: $requestString")
        if (response.status.value in 200..299) {
            try {
                // Decode failures here are caught just below and keep the raw body for the
                // exception.
                return response.body<ReportIndexGetDataBarChartResponse?>()
            } catch (e: JsonConvertException) {
                // keep the raw body text for the error report
                response.content.read { source ->
                    val bytes = ByteArray(source.remaining())
                    source.get(bytes)
                    requestStringReadBack = bytes.decodeToString()
                }
            }
        }
        // For a failed typed decode, this reads the same body again as BareResponse.
        val bareResponse: BareResponse = response.body()
        throw ApiHttpException(
            bareResponse.msg,
            bareResponse.code,
            response.request,
            requestStringReadBack,
            token
        )
    } catch (e: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        throw e
    } catch (e: Throwable) {
        exceptionQueue.onNext(e)
    } finally {
        // Lowers the pane whenever isLoading raised it, whatever the outcome.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
    return null
}
