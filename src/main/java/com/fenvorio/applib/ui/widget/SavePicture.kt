package com.fenvorio.applib.ui.widget

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import io.ktor.client.statement.readBytes
import io.ktor.http.contentType
import java.util.UUID

/**
 * Saves image bytes to the shared Pictures/SkyBird album; null when the media store refuses.
 */
fun ContentResolver.savePicture(data: ByteArray, mime: String): Uri? =
    saveMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/SkyBird", "jpg", data, mime)

/**
 * Saves video bytes to the shared Movies/SkyBird album; null when the media store refuses.
 */
fun saveVideo(contentResolver: ContentResolver, data: ByteArray, mime: String): Uri? =
    contentResolver.saveMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/SkyBird", "mp4", data, mime)

private fun ContentResolver.saveMedia(collection: Uri, folder: String, defaultExt: String, data: ByteArray, mime: String): Uri? {
    val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: defaultExt
    val details = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, "${UUID.randomUUID()}.$ext")
        put(MediaStore.MediaColumns.MIME_TYPE, mime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
        }
    }
    val uri = insert(collection, details) ?: return null
    val out = openOutputStream(uri) ?: return null
    out.use { it.write(data) }
    return uri
}

/**
 * Downloads the picture at url and saves it like savePicture; null when the download or the save fails.
 */
suspend fun downloadPicture(clientState: ClientState, url: String, contentResolver: ContentResolver): Uri? {
    val response = with(ApiHttpClient) { clientState.download(url) } ?: return null
    if (response.status.value !in 200..299) return null
    return contentResolver.savePicture(response.readBytes(), response.contentType()?.toString() ?: "image/jpeg")
}
