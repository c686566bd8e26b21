/*
 * Serializable reply with a status code, a required msg and optional client info that is null when
 * absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactorySwitchBingFactoryResponse(
    val code: Int,
    val msg: String,
    val data: AdminSignMobileLoginClientInfo? = null
)
