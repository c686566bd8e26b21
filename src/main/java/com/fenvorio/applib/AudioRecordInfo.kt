/*
 * Serializable recording result: file path, size in bytes, and duration in milliseconds.
 */
package com.fenvorio.applib

import kotlinx.serialization.Serializable

@Serializable
data class AudioRecordInfo(
    val uri: String,
    val size: Int,
    val duration: Int
)
