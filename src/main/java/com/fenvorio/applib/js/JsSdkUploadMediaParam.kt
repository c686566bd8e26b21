/*
 * Serializable parameters for a media upload, decoded with kotlinx.serialization.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

/**
 * When the input omits resize, it decodes as 0.
 */
@Serializable
data class JsSdkUploadMediaParam (
    val uri: String,
    val ossUrl: String,
    val contentType: String,
    val resize: Int = 0
)
