/*
 * Serializable request carrying one integer, encoded under the serialized name module_id rather
 * than moduleId.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminUserClickTrackingRequest(
    @SerialName("module_id") val moduleId: Int
)
