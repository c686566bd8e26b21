package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * 首页热门商品API
 */

@Serializable
data class IndexHotToyListResponse(val code: Int?, val msg: String?, val data: IndexHotToyListResponseData?)
