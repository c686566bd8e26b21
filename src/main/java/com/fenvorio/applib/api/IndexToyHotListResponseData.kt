/*
 * One entry of the hot list reply; every field defaults to null, and the JSON key article_number
 * fills articleNumber.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IndexToyHotListResponseData (
    val id:Int? = null,
    val name:String? = null,
    val picture:String? = null,
    @SerialName("article_number") val articleNumber:String? = null,
    val hot:Int? = null
)
