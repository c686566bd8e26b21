/*
 * Holds one message's fields as an immutable record that kotlinx.serialization can encode and
 * decode.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing, even offlinePushInfo, which
 * is nullable but still required.
 */
@Serializable
data class JsSdkV2TIMMessage(
    val msgID: String,
    val timestamp: Long,
    val sender: String,
    val userID: String,
    val status: Int,
    val elemType: Int,
    val title: String,
    val desc: String,
    val ext: String,
    val data: String,
    val isRead: Boolean,
    val seq: String,
    val offlinePushInfo: JsSdkV2TIMMessageOfflinePushInfo?
)
