/*
 * Carries a patent's id and name; the name maps to the serialized key patent_name.
 */
package com.fenvorio.applib.vm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToyInfoPatentInfo (
    val id: Long,
    @SerialName("patent_name") val patentName: String,
)
