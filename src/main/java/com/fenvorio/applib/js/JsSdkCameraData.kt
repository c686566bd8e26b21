package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

/**
 * type is a CameraShotType tag ("all", "image", "video"); duration is the longest video in seconds,
 * 30 when omitted (the camera's own default).
 */
@Serializable
data class JsSdkCameraData(
    val type: String,
    val duration: Int = 30
)
