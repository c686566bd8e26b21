/*
 * Request body pairing a code with factory ids, serialized under JSON key factory_ids.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FactoryBindRequest(
    val code : String,

    @SerialName("factory_ids")
    val factoryIds: List<Int>,
)
