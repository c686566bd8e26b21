/*
 * Serializable payload that needs receiver and data; title, description and extension become null
 * when omitted.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkSendCustomMessageData(
    val receiver: String,
    val data: String,
    val title: String? = null,
    val description: String? = null,
    val extension: String? = null
)
