package com.fenvorio.applib.ui.widget

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.util.UUID

/**
 * Saves image bytes to the shared Pictures/SkyBird album; null when the media store refuses.
 */
fun ContentResolver.savePicture(data: ByteArray, mime: String): Uri? {
    val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "jpg"
    val details = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, "${UUID.randomUUID()}.$ext")
        put(MediaStore.MediaColumns.MIME_TYPE, mime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/SkyBird")
        }
    }
    val uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, details) ?: return null
    val out = openOutputStream(uri) ?: return null
    out.use { it.write(data) }
    return uri
}
