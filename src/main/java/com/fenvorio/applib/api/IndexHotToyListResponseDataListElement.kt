/*
 * Decodes one JSON object with snake_case keys into nullable properties through
 * kotlinx.serialization; score and comment sum stay strings, while rank, source and country ID are
 * integers.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings only toy_url may be missing; the other keys must be present, even if
 * null.
 */
@Serializable
data class IndexHotToyListResponseDataListElement(
    @SerialName("toy_name")
    val toyName: String?,
    @SerialName("toy_picture")
    val toyPicture: String?,
    @SerialName("toy_url")
    val toyURL: String? = null,
    @SerialName("toy_score")
    val toyScore: String?,
    @SerialName("rank")
    val rank: Int?,
    @SerialName("source")
    val source: Int?,
    @SerialName("toy_comment_sum")
    val toyCommentSum: String?,
    @SerialName("created_time")
    val createdTime: String?,
    @SerialName("country")
    val country: String?,
    @SerialName("country_icon")
    val countryIcon: String?,
    @SerialName("country_id")
    val countryID: Int?,
)
