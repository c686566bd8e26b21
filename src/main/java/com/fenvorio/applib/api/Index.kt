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
import io.ktor.http.contentType
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.JsonConvertException
import io.ktor.util.InternalAPI
import java.util.concurrent.CancellationException
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * 获取快捷功能配置
 */
suspend fun ClientState.indexQuickFunctionDetail(isLoading: Boolean = false): IndexQuickFunctionDetailResponse? {
    val urlString = "v1_0/api/index/QuickFunction/detail"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        // urlString has no leading slash, so backendUrlStart must not end with one, or the path
        // gets a doubled slash.
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        // The body text is logged only when the request content is a ByteArrayContent. Otherwise
        // only its content type and length are logged.
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        // Set only when a 2xx body failed to decode. For a non-2xx status it stays null in the
        // exception.
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexQuickFunctionDetailResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        // Reached for any status outside 200..299, and for a 2xx body that failed to decode. A
        // 404, for example, skips the typed decode entirely. If this decode fails too, that error
        // is what reaches exceptionQueue instead of ApiHttpException.
        val bareResponse = response.body<BareResponse>()
        // This throw is caught by the Throwable branch of the same try. Callers never see the
        // exception: it goes to exceptionQueue and the function returns null, so null means
        // cancelled, failed or a null body alike.
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        // Runs on success, error and cancellation, so the loading pane is always cleared if this
        // call showed it.
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * 设置快捷功能配置
 */
@Serializable
data class IndexQuickFunctionSetRequest(
    /* 按钮顺序类型：0蓝牙,1日程,2步数,3闪记笔记,4互关设备,5拍摄,6快充,7网络,8计算器,9身体运动,10录音,11手电筒,12查找眼镜,13实时翻译,14录屏 */
    val quick_function_config: List<Int>
)

/**
 * The list order is the button order. Each entry is one of the type codes listed on
 * quick_function_config. The list is sent as given, so duplicates or an empty list are passed on
 * unchanged.
 */
suspend fun ClientState.indexQuickFunctionSet(buttons: List<Int>): BareResponse? {
    val urlString = "v1_0/api/index/QuickFunction/set"
    val request = IndexQuickFunctionSetRequest(
        quick_function_config = buttons
    )
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=true")
        // This call always shows the loading pane, with no isLoading switch like the read calls.
        isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(request)
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<BareResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        // Cleared unconditionally, matching the unconditional show before the request.
        isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * 取得项目顶部信息
 */
suspend fun ClientState.indexBusinessNumber(): IndexBusinessNumberResponse? {
    // Unlike the calls that take isLoading, this call never touches the loading pane and so has no
    // finally block.
    val urlString = "v1_0/api/index/business/number"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexBusinessNumberResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    }
}


/**
 * 获取项目顶部信息：快捷功能开关统计数据
 */
@Serializable
data class IndexDataReportStatisticsRequest(
    var start_time: String,
    var end_time: String,
    var dimension_type: Int,   // (0: 周统计，1：月统计，2：年统计）
)
/**
 * Every field is nullable, so a category the server leaves null decodes as null rather than
 * failing.
 */
@Serializable
data class IndexDataReportStatisticsResponse(
    val toy_bluetooth: IndexDataReportStatisticsResponse_Item?,
    val toy_ota: IndexDataReportStatisticsResponse_Item?,
    val app_bluetooth: IndexDataReportStatisticsResponse_Item?,
    val app_shalijia: IndexDataReportStatisticsResponse_Item?,
    val app_shalijia_rtos: IndexDataReportStatisticsResponse_Item?,
    val app_holding_key: IndexDataReportStatisticsResponse_Item?,
    val app_qiage: IndexDataReportStatisticsResponse_Item?,
)
/**
 * The counts are nullable independently, so callers must handle a partial item.
 */
@Serializable
data class IndexDataReportStatisticsResponse_Item(
    val open_uniq_count: Int?,
    val close_uniq_count: Int?,
    val total_day_count: Int?,
    val type_desc: String?,  // "中频", "低频"
)

/**
 * isLoading defaults to true here, while the other read calls in this file default to false.
 */
suspend fun ClientState.indexDataReportStatistics(isLoading: Boolean = true): IndexDataReportStatisticsResponse? {
    val urlString = "v1_0/api/index/DataReport/statistics"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexDataReportStatisticsResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * 获取项目顶部信息：潮玩列表，显示为轮播
 */
@Serializable
data class IndexToyHotListRequest(
    var limit: Int = 0,
    var cabinet_type: String?,    // 空：综合，big：智能宠物，small：实用潮玩
    var page: Int = 1,
    var keywords: String? = null,
)
/**
 * paginate and data are nullable, so an empty result may arrive as null rather than an empty list.
 */
@Serializable
data class IndexToyHotListResponse(
    val paginate: Paginate?,
    val data: List<CabinetInfoResponse_Data>?,  // 热门潮玩
)

/**
 * The time argument is sent as cabinet_type, per the field comment on the request. limit and page
 * keep their defaults of 0 and 1, and keywords is left null.
 */
suspend fun ClientState.indexToyHotList(time: String): IndexToyHotListResponse? {
    val urlString = "v1_0/api/index/Index/toyHotList"
    val request = IndexToyHotListRequest(
        cabinet_type = time,
    )
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
            setBody(request)
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexToyHotListResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    }
}


/**
 * 获取项目顶部信息：远程等待数量
 */
@Serializable
data class IndexWaitingNumberResponse(
    val waiting_number: Int?,
    val total_all_user: Int?,
    val total_all_waiting_user: Int?,
    val waiting_cabinet_ids: List<String>?,
    val free_cabinet_id: String?,
)

/**
 * Failures here report an empty message. See the comment on the throw below.
 */
suspend fun ClientState.indexWaitingNumber(isLoading: Boolean = false): IndexWaitingNumberResponse? {
    val urlString = "v1_0/api/index/Index/waitingNumber"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=$isLoading")
        if (isLoading) isShowLoadingPaneSubject.onNext(true)
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexWaitingNumberResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        // The server message is not passed on for this call
        throw ApiHttpException("", bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    } finally {
        if (isLoading) isShowLoadingPaneSubject.onNext(false)
    }
}


/**
 * 获取热门商品
 */
@Serializable
data class IndexHotToyListResponse(
    @Contextual val banner: Any?,
    val rank_list: List<IndexHotToyListResponse_RankList>?,  // 热门商品
    val rank_prize_num: Int?,
)
/**
 * toy_id is a String, not a number, in line with the other id fields in this file.
 */
@Serializable
data class IndexHotToyListResponse_RankList(
    val name: String?,
    val cover_img: String?,
    val toy_id: String?,
    val num: Int?,
)

/**
 * This call takes no request body and never shows the loading pane.
 */
suspend fun ClientState.indexHotToyList(): IndexHotToyListResponse? {
    val urlString = "v1_0/api/index/Index/hotToyList"
    try {
        Log.d("appsbf-info", "postJson: $urlString ; isLoading=false")
        val response = ApiHttpClient.client.post("$backendUrlStart/$urlString") {
            contentType(ContentType.Application.Json)
            with(ApiHttpClient) { setDefaultHeaders(token) }
            Log.d("appsbf", "urlString: $urlString => setDefaultHeaders")
        }
        val content = response.request.content
        Log.d(
            "appsbf-info",
            "postJson: request: " + (if (content is OutgoingContent.ByteArrayContent) {
                content.bytes().decodeToString()
            } else {
                "${content.contentType} length: ${content.contentLength}"
            })
        )
        var errorBody: String? = null
        if (response.status.value in 200..299) {
            try {
                return response.body<IndexHotToyListResponse?>()
            } catch (error: JsonConvertException) {
                // Keep the raw body text for the error report
                response.content.read { buffer -> errorBody = Charsets.UTF_8.decode(buffer).toString() }
            }
        }
        val bareResponse = response.body<BareResponse>()
        throw ApiHttpException(bareResponse.msg, bareResponse.code, response.request, errorBody, token)
    } catch (error: CancellationException) {
        Log.d("appsbf", "postJson cancel: $urlString")
        return null
    } catch (error: Throwable) {
        exceptionQueue.onNext(error)
        return null
    }
}
