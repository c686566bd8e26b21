/*
 * Serializable request body that carries one bind id.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FactoryDelBindRequest(
    @SerialName("bind_id")
    val bindId:Int
)
