/*
 * Kotlinx-serializable receiver and text; neither has a default, so decoding requires both keys.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkSendTextMessageData(
    val receiver: String,
    val text: String,
)
