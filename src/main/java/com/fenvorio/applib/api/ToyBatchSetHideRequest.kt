/*
 * Request body serialized by kotlinx.serialization as an integer list under toy_list, plus an
 * integer is_hide.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToyBatchSetHideRequest(
    @SerialName("toy_list") val toyList: List<Int>,
    @SerialName("is_hide") val isHide: Int
)
