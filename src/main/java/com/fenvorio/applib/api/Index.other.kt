package com.fenvorio.applib.api

// Request/response shapes of another product's index API (device statistics, smart-cabinet queue,
// "find glasses" quick functions), once inline in Index.kt. Index.kt's calls use the standalone
// Index*Request/Response files; nothing uses these, and they redeclare those names, so this file
// stays out of the build.

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * 设置快捷功能配置
 */
@Serializable
data class IndexQuickFunctionSetRequest(
    /* 按钮顺序类型：0蓝牙,1日程,2步数,3闪记笔记,4互关设备,5拍摄,6快充,7网络,8计算器,9身体运动,10录音,11手电筒,12查找眼镜,13实时翻译,14录屏 */
    val quick_function_config: List<Int>
)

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
