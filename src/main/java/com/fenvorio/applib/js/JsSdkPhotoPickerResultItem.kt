/*
 * Serializable item record; duration is optional and becomes null when the input omits it.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkPhotoPickerResultItem(
    val uri: String,
    val size: Long,
    val type: String,
    val ext: String,
    val duration: Int? = null
)
