/*
 * Serializable pair of a message ID and reason string; both fields are required.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkV2TIMMessageRevoked(
    val msgID: String,
    val reason: String,
)
