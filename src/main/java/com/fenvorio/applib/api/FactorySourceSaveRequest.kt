/*
 * Serializable request holding one integer, stored under the serial name sync_showroom_id instead
 * of the property name.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FactorySourceSaveRequest(
    @SerialName("sync_showroom_id")
    val syncShowroomId: Int,
)
