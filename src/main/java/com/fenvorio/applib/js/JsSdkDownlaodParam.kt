/*
 * Carries a url and a type string, both required when kotlinx.serialization decodes it.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkDownlaodParam(
    val url: String,
    val type: String
)
