/*
 * Immutable record of one picked media file; thumbnail and duration default to null, the stamp to
 * empty and pixels to zero.
 */
package com.fenvorio.applib.ui.picker

import android.net.Uri

data class PickerFileStat(
    val id: Long,
    val contentUri: Uri,
    val thumbPath: String? = null,
    val name: String,
    val path: String,
    val duration: Int? = null,
    val durationStamp: String = "",
    val size: Long,
    val type: PickerFileType,
    val mtime: Int,
    val ext: String,
    val pixels: Long = 0L
)
