/*
 * Groups three integer fields and one string into a kotlinx.serialization data class.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BoothSeatsWindowByBoothResponseData(
    val button: Int,
    val window: Int,
    val enter: Int,
    val text: String,
)
