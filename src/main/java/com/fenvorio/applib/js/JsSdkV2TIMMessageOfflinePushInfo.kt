/*
 * Serializable push details; ext may be null, but it has no default, so decoding still expects the
 * key.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkV2TIMMessageOfflinePushInfo(
    val pushFlag: Int,
    val title: String,
    val desc: String,
    val ext: String?
)
