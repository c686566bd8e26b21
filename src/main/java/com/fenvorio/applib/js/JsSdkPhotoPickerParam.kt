/*
 * Holds the options of a media picking request, decoded with kotlinx.serialization.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

/**
 * Decoding requires media and multiple; any other field left out takes its zero or false default.
 */
@Serializable
data class JsSdkPhotoPickerParam(
    val media: String,
    val multiple: Boolean,
    val maxCount: Int = 0,
    val imageMaxSize: Long = 0,
    val imageMaxPixels: Long = 0,
    val videoMaxSize: Long = 0,
    val videoMaxDuration: Int = 0,
    val allowGif: Boolean = false
)
