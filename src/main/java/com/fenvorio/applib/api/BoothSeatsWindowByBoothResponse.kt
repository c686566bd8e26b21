package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * data is required: its value is published as the booth-seats dialog state as it stands.
 */
@Serializable
data class BoothSeatsWindowByBoothResponse(
    val code: Int,
    val msg: String? = null,
    val data: BoothSeatsWindowByBoothResponseData
)
