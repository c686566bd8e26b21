/*
 * Holds four optional sort fields for a toy list request, written under snake_case keys and
 * parcelable for Android bundles.
 */
package com.fenvorio.applib.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class ToyListRequestSort(
    @SerialName("updated_time")
    val updatedTime: String? = null,
    @SerialName("created_time")
    val createdTime: String? = null,

    @SerialName("exworks_price")
    val exworksPrice :String? = null,

    @SerialName("article_number")
    val articleNumber :String? = null

) : Parcelable
