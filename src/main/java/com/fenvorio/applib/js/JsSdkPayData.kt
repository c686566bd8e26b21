/*
 * Holds required type and url strings, with the constructor taking type first and url second.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkPayData(
    val type: String,
    val url: String
)
