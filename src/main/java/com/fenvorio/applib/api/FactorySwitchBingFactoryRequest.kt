/*
 * Serializable request holding one integer whose serial name is factory_id rather than factoryId.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FactorySwitchBingFactoryRequest(
    @SerialName("factory_id")
    val factoryId: Int,
)
