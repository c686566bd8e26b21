/*
 * Decodes a hot list reply; only code is required, while msg and data default to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexToyHotListResponse (
    val code:Int,
    val msg:String? = null,
    val data:List<IndexToyHotListResponseData>? = null
)
