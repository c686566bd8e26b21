/*
 * Gives the in-app media picker its shared configuration, MediaStore queries, thumbnail cache,
 * selection checks and the transfer helpers used by the JS SDK bridge. The loaders query
 * MediaStore images and videos into PickerFileStat lists sorted newest first. ensureCache turns
 * each entry's content URI into a 256x256 PNG at its thumbPath, checkLimit tests a tapped entry
 * against the latest values in the limit subjects, and finialPickResult returns the chosen entries
 * as JSON to the calling activity. Uploads and downloads run as jobs on one lazily created Ktor
 * client and IO scope, reporting progress 0..99 during transfer and 100 only after success.
 * Downloads land in a UUID-named file in the external cache and are then moved into MediaStore or
 * the app's private Download folder, which is where isExistsInDownload and openFromDownload look
 * for them.
 */
package com.fenvorio.applib.ui.picker

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.content.FileProvider

import com.fenvorio.applib.js.JsSdkDownlaodParam
import com.fenvorio.applib.js.JsSdkPhotoPickerResultItem
import com.fenvorio.applib.js.JsSdkUploadMediaParam
import com.fenvorio.applib.ui.formatDuration

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.nio.file.Paths
import java.util.UUID

import kotlin.io.path.name
import kotlin.math.ceil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Picker settings held as latest-value subjects. checkLimit reads the size, pixel, duration and
 * gif settings through .value, so a subject that has never emitted (null), or that holds a limit
 * of zero or less, imposes no limit.
 */
val pickerMaxCountSubject = BehaviorSubject.create<Int>()
val pickerImageMaxSizeSubject = BehaviorSubject.create<Long>()
val pickerImageMaxPixelsSubject = BehaviorSubject.create<Long>()
val pickerVideoMaxSizeSubject = BehaviorSubject.create<Long>()
val pickerVideoMaxDurationSubject = BehaviorSubject.create<Int>()
val pickerAllowGifSubject = BehaviorSubject.create<Boolean>()
val pickerWebSiteTaskUUIDSubject = BehaviorSubject.create<String>()

val pickerSelectItemsSubject = BehaviorSubject.create<List<PickerFileStat>>()

const val fileSizeByteLv = 1024
const val fileSizeKByteLv = 1024 * 1024
const val fileSizeMByteLv = 1024 * 1024 * 1024

/**
 * One Android-engine Ktor client, created on first use and reused by every upload and download
 * here.
 */
private val ossHttpClient by lazy {
    HttpClient(Android) {
    }
}

/**
 * SupervisorJob keeps one failed transfer from cancelling the others in the scope. The handler
 * prints any exception a job throws, such as a non-success status, instead of letting it reach the
 * thread's uncaught handler. Work runs on Dispatchers.IO.
 */
private val ossHttpScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() })
}

/**
 * Decodes the full image from the content stream, then center-crops and scales it to 256x256 with
 * ThumbnailUtils.extractThumbnail; use closes the stream even if decoding throws.
 */
@RequiresApi(Build.VERSION_CODES.Q)
private fun Context.makePhotoThumbFromContentUri(uri: Uri): Bitmap? {
    return this.contentResolver.openInputStream(uri).use {
        ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(it), 256, 256)
    }
}

/**
 * Grabs a frame at 1 microsecond into the video (getFrameAtTime takes microseconds) and scales it
 * to 256x256. A null descriptor, a missing frame or any exception yields null, and the retriever
 * is released in finally on every path.
 */
@RequiresApi(Build.VERSION_CODES.Q)
private fun Context.makeVideoThumbFromContentUri(uri: Uri): Bitmap? {
    return try {
        val result = MediaMetadataRetriever()
        try {
            this.contentResolver.openFileDescriptor(uri, "r").use {
                it ?: return null
                result.setDataSource(it.fileDescriptor);
                result.getFrameAtTime(1)?.asImageBitmap()?.asAndroidBitmap()?.let {
                    ThumbnailUtils.extractThumbnail(it, 256, 256)
                }
            }
        } finally {
            result.release()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Makes sure the thumbnail for stat exists at stat.thumbPath, which must be non-null or the !!
 * throws. Returns 0 when the file is already there, -1 when no bitmap could be made, and 1 after
 * writing a new PNG. Because thumbPath includes the modification time, an edited media file gets a
 * fresh name rather than reusing an old thumbnail.
 */
fun Context.ensureCache(stat: PickerFileStat): Int {
    val file = File(stat.thumbPath!!)
    if (file.isFile) {
        return 0;
    }
    // Any type other than Image is treated as a video.
    var bitmap = if (stat.type == PickerFileType.Image) {
        this.makePhotoThumbFromContentUri(stat.contentUri)
    } else {
        this.makeVideoThumbFromContentUri(stat.contentUri)
    }
    if (bitmap == null) {
        return -1;
    }
    // PNG is lossless, so the quality value 90 has no effect here.
    file.outputStream().use {
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, it)
    }
    return 1;
}

/**
 * Reads every external image row, optionally filtered, into PickerFileStat entries in cursor
 * order. It returns null only when the resolver gives no cursor, and callers turn that into an
 * empty list with orEmpty.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.loadImagesStats(filter: PickerFilter): List<PickerFileStat>? {
    val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.RELATIVE_PATH,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT
    )
    // The pattern is bound as the LIKE argument as given, so any % or _ wildcards must already be
    // in it; with no pattern, all images are returned.
    val selection = if (filter.pattern != null) {
        "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?"
    } else {
        null
    }
    val selectionArgs = filter.pattern?.let { arrayOf(it) }
    val sortOrder = null
    this.contentResolver.query(
        contentUri,
        projection,
        selection,
        selectionArgs,
        sortOrder
    ).use { cursor: Cursor? ->
        if (cursor == null) {
            return null;
        }
        var items = mutableListOf<PickerFileStat>();
        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
        val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)
        val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
        val mtimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        val widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
        val heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(nameColumn)
                val path = cursor.getString(pathColumn)
                val size = cursor.getLong(sizeColumn)
                // Item URIs are built on EXTERNAL_CONTENT_URI from the row id; thumbnails are
                // decoded from them, and finialPickResult returns them.
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                val mtime = cursor.getInt(mtimeColumn)
                val data = cursor.getString(dataColumn)
                // pixels = width * height, e.g. 4000 x 3000 = 12000000, is the value checkLimit
                // compares against the pixel limit.
                val width = cursor.getLong(widthColumn)
                val height = cursor.getLong(heightColumn)
                // The thumbnail name combines relative path, display name and mtime with every
                // slash replaced, e.g. path "DCIM/Camera/", name "a.jpg" and mtime 12345 give
                // "DCIM-Camera--a.jpg-12345.png" inside cacheDir.
                val cacheName = "${path}-${name}-${mtime}.png".replace('/', '-')
                val thumbPath = File(this.cacheDir, cacheName).absolutePath;
                // The extension is taken from the DATA path after the last dot and keeps its case;
                // a path without a dot gives "".
                val ext = data.substringAfterLast('.', "")
                items.add(
                    PickerFileStat(
                        id,
                        contentUri,
                        thumbPath,
                        name,
                        path,
                        size = size,
                        type = PickerFileType.Image,
                        mtime = mtime,
                        ext = ext,
                        pixels = width * height
                    )
                )
            } while (cursor.moveToNext())
        }
        return items;
    }
}

/**
 * Same query shape as loadImagesStats but for videos, additionally reading DURATION, which
 * MediaStore stores in milliseconds and checkLimit divides by 1000.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.loadVideosStats(filter: PickerFilter): List<PickerFileStat>? {
    val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }
    val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.RELATIVE_PATH,
        MediaStore.Video.Media.DURATION,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DATE_MODIFIED,
        MediaStore.Video.Media.DATA
    )
    val selection = if (filter.pattern != null) {
        "${MediaStore.Video.Media.RELATIVE_PATH} LIKE ?"
    } else {
        null
    }
    val selectionArgs = filter.pattern?.let { arrayOf(it) }
    val sortOrder = null
    this.contentResolver.query(
        contentUri,
        projection,
        selection,
        selectionArgs,
        sortOrder
    ).use { cursor: Cursor? ->
        if (cursor == null) {
            return null;
        }
        var items = mutableListOf<PickerFileStat>();
        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
        val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
        val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RELATIVE_PATH)
        val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
        val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
        val mtimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getLong(idColumn)
                val name = cursor.getString(nameColumn)
                val path = cursor.getString(pathColumn)
                val size = cursor.getLong(sizeColumn)
                val duration = cursor.getInt(durationColumn)
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                val mtime = cursor.getInt(mtimeColumn)
                val data = cursor.getString(dataColumn)
                val cacheName = "${path}-${name}-${mtime}.png".replace('/', '-')
                val thumbPath = File(this.cacheDir, cacheName).absolutePath;
                val durationText = formatDuration(duration)
                val ext = data.substringAfterLast('.', "")
                items.add(
                    PickerFileStat(
                        id,
                        contentUri,
                        thumbPath,
                        name,
                        path,
                        duration,
                        durationText,
                        size,
                        PickerFileType.Video,
                        mtime,
                        ext,
                    )
                )
            } while (cursor.moveToNext())
        }
        return items;
    }
}

/**
 * Builds the picker's list from the granted permissions: READ_EXTERNAL_STORAGE loads images and
 * videos, READ_MEDIA_IMAGES only images, and READ_MEDIA_VIDEO only videos. Denied or other keys
 * add nothing.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.loadFileStats(
    permissions: Map<String, Boolean>,
    filter: PickerFilter,
): List<PickerFileStat> {
    var items = mutableListOf<PickerFileStat>();

    // Entries are not de-duplicated, so a map granting both READ_EXTERNAL_STORAGE and
    // READ_MEDIA_IMAGES adds each image twice.
    permissions.forEach {
        if (it.value) {
            when (it.key) {
                "android.permission.READ_EXTERNAL_STORAGE" -> {
                    items.addAll(this.loadImagesStats(filter).orEmpty())
                    items.addAll(this.loadVideosStats(filter).orEmpty())

                }

                "android.permission.READ_MEDIA_IMAGES" -> {
                    items.addAll(this.loadImagesStats(filter).orEmpty())
                }

                "android.permission.READ_MEDIA_VIDEO" -> {
                    items.addAll(this.loadVideosStats(filter).orEmpty())

                }
            }
        }
    }

    // Sorts descending by mtime (rhs compared to lhs), so the newest entry comes first; ties keep
    // their load order because sortWith is stable.
    if (items.size > 1) {
        items.sortWith { lhs: PickerFileStat, rhs: PickerFileStat -> compareValues(rhs.mtime, lhs.mtime) }
    }
    return items;
}

/**
 * Runs loadFileStats once per PickerFilter value, so MediaStore is queried again for every filter.
 * Each option carries its newest entry (first after the descending sort) and its count, and
 * filters with no matches are dropped.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.loadByFilterAll(permissions: Map<String, Boolean>): List<PickerFilterOption> {
    return PickerFilter.values().map {
        val stats = this.loadFileStats(permissions, it)
        PickerFilterOption(it, stats.firstOrNull(), stats.size)
    }.filter { it.count > 0 }
}

/**
 * Only acts when the context is an Activity; otherwise it returns without setting a result. Each
 * entry becomes a result item with its content URI string, size, type tag, extension and duration.
 * The list is JSON-encoded under "media" with its size under "count", and the activity finishes
 * with RESULT_OK.
 */
fun Context.finialPickResult(selectItems: List<PickerFileStat>) {
    val self = this as? Activity ?: return;
    val resultIntent = Intent()
    val list = selectItems.map {
        JsSdkPhotoPickerResultItem(
            it.contentUri.toString(),
            it.size,
            it.type.tag,
            it.ext,
            it.duration,
        )
    }
    val mediaJson = Json.encodeToString(list)
    resultIntent.putExtra("media", mediaJson)
    resultIntent.putExtra("count", list.size)
    self.setResult(Activity.RESULT_OK, resultIntent)
    self.finish()
}

/**
 * Uses binary units with two decimals, e.g. 1023 gives "1023b", 1536 gives "1.50kb" and 3145728
 * gives "3.00mb". "%.2f" follows the default locale, so the decimal separator may be a comma.
 */
fun fileSizeFormat(size: Long): String {
    if (size < 1024) {
        return "${size}b";
    }

    if (size < 1024 * 1024) {
        return "%.2fkb".format(size.toDouble() / 1024.toDouble());
    }

    if (size < 1024 * 1024 * 1024) {
        return "%.2fmb".format(size.toDouble() / 1024.toDouble() / 1024.toDouble());
    }

    return "%.2fgb".format(size.toDouble() / 1024.toDouble() / 1024.toDouble() / 1024.toDouble());
}

/**
 * Returns false and shows a short toast for the first limit the entry breaks. Images are checked
 * for size, then pixels, then gif; videos for size, then duration. Entries of any other type
 * always pass.
 */
fun Context.checkLimit(stat: PickerFileStat): Boolean {
    if (stat.type == PickerFileType.Image) {
        val imageMaxSize = pickerImageMaxSizeSubject.value
        if (imageMaxSize != null) {
            // A limit applies only when it is positive and strictly less than the value. For
            // example, a limit of 2097152 rejects a 3000000-byte image with a toast showing
            // "2.00mb", while a file of exactly 2097152 bytes passes.
            if (imageMaxSize > 0 && imageMaxSize < stat.size) {
                Toast.makeText(this, "图片不可大于 ${fileSizeFormat(imageMaxSize)}", Toast.LENGTH_SHORT)
                    .show();
                return false;
            }
        }
        val imageMaxPixels = pickerImageMaxPixelsSubject.value
        if (imageMaxPixels != null) {
            if (imageMaxPixels > 0 && imageMaxPixels < stat.pixels) {
                Toast.makeText(this, "图片像素不可大于 ${imageMaxPixels}", Toast.LENGTH_SHORT)
                    .show();
                return false;
            }
        }

        // GIFs are refused unless the subject holds true; the comparison is exact, so only a
        // lowercase "gif" extension matches.
        val allowGif = pickerAllowGifSubject.value ?: false;
        if (stat.ext == "gif" && !allowGif) {
            Toast.makeText(this, "图片不可 gif", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    if (stat.type == PickerFileType.Video) {
        val videoMaxSize = pickerVideoMaxSizeSubject.value
        if (videoMaxSize != null) {
            if (videoMaxSize > 0 && videoMaxSize < stat.size) {
                Toast.makeText(this, "视频不可大于 ${fileSizeFormat(videoMaxSize)}", Toast.LENGTH_SHORT)
                    .show();
                return false;
            }
        }
        val videoMaxDuration = pickerVideoMaxDurationSubject.value
        if (videoMaxDuration != null) {
            // duration is stored in milliseconds, the limit in seconds
            val video_sdc = (stat.duration ?: 0) / 1000
            if (videoMaxDuration > 0 && videoMaxDuration < video_sdc) {
                Toast.makeText(this, "视频时长不可大于 $videoMaxDuration 秒", Toast.LENGTH_SHORT)
                    .show();
                return false;
            }
        }
    }

    return true
}

/**
 * A content-scheme string is opened through the resolver, which may return null. Any other string
 * is used as a filesystem path as given, and a missing file throws rather than returning null.
 */
fun Context.getInputStreamFromUrl(url: String): InputStream? {
    val parsed = Uri.parse(url)
    if (parsed.scheme == "content") {
        return contentResolver.openInputStream(parsed);
    }
    return File(url).inputStream();
}

/**
 * PUTs input to param.ossUrl with param.contentType; reified lets setBody record the actual body
 * type, such as the InputStream or ByteArray passed here. Progress example: 500 of 1000 bytes sent
 * gives 49, and a non-positive content length reports nothing until the final 100.
 */
private suspend inline fun <reified T> putUpload(
    param: JsSdkUploadMediaParam,
    input: T,
    noinline onProcess: (Long) -> Unit,
) {
    val builder = HttpRequestBuilder().apply {
        this.url(param.ossUrl)
        // upload progress is reported as 0..99, 100 is sent once the request completes
        this.onUpload { bytesSentTotal, contentLength ->
            if (contentLength > 0) onProcess((bytesSentTotal * 99).floorDiv(contentLength));
        }
        this.contentType(ContentType.parse(param.contentType));
        setBody(input)
        this.method = HttpMethod.Put;
    }
    val response = HttpStatement(builder, ossHttpClient).execute()
    // A non-success status throws, so onProcess never receives 100 for a failed upload; the
    // exception ends the job through the scope's handler.
    if (!response.status.isSuccess()) throw IllegalStateException("upload failed: ${response.status}")
    onProcess(100)
}

/**
 * Uploads an image from param.uri, either as its original bytes or scaled so its longer side
 * equals param.resize and re-encoded as PNG. The stream is opened twice: once to decode the bitmap
 * for its dimensions, then again to send the untouched bytes. A stream or bitmap that cannot be
 * decoded ends the call without uploading or reporting progress.
 */
suspend fun Context.ossUploadPhoto(param: JsSdkUploadMediaParam, onProcess: (Long) -> Unit) {
    var bitmap = this.getInputStreamFromUrl(param.uri).use {
        BitmapFactory.decodeStream(it)
    }
    if (bitmap == null) {
        return;
    }

    // resize 0 means no scaling, and an image already within resize on both sides is sent
    // unchanged, e.g. an 800x600 image with resize 1000.
    if (param.resize == 0 || (param.resize >= bitmap.width && param.resize >= bitmap.height)) {
        this.getInputStreamFromUrl(param.uri).use {
            it ?: return
            putUpload(param, it, onProcess)
        }
        return
    }
    // The longer side becomes resize and the other is scaled by the aspect ratio and rounded up.
    // For example, 4000x3000 with resize 1000 gives ratio 1.333 and 1000x750, while 3000x4000
    // gives ratio 0.75 and 750x1000.
    val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
    val (w, h) = if (ratio >= 1f) {
        Pair(param.resize, ceil(param.resize / ratio).toInt())
    } else {
        Pair(ceil(param.resize * ratio).toInt(), param.resize)
    }
    val scaledBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(scaledBitmap)
    canvas.drawBitmap(
        bitmap,
        Rect(0, 0, bitmap.width, bitmap.height),
        Rect(0, 0, w, h),
        Paint()
    )

    var bytes = ByteArrayOutputStream().use {
        // The scaled image is held in memory as PNG bytes before sending.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, it)
        it.toByteArray()
    }

    putUpload(param, bytes, onProcess)
    return;
}

/**
 * Streams the source at param.uri unchanged; a null stream from the resolver ends the call without
 * an upload or any progress.
 */
suspend fun Context.ossUploadVideo(param: JsSdkUploadMediaParam, onProcess: (Long) -> Unit) {
    this.getInputStreamFromUrl(param.uri).use {
        it ?: return
        putUpload(param, it, onProcess)
    }
}

/**
 * Picks the branch from param.contentType: any type containing "image" goes through ossUploadPhoto
 * with its optional resize, and everything else is streamed raw. The returned Job lets the caller
 * cancel or await the transfer.
 */
fun Context.ossUploadMedia(param: JsSdkUploadMediaParam, onProcess: (Long) -> Unit): Job {
    return ossHttpScope.launch {
        if (param.contentType.contains("image")) {
            this@ossUploadMedia.ossUploadPhoto(param, onProcess)
        } else {
            this@ossUploadMedia.ossUploadVideo(param, onProcess)
        }
    }
}

/**
 * Creates a MediaStore row under base with the given name, MIME type and relative folder (flagged
 * as a download on Android R and above), then copies the cache file from externalCacheDir into it.
 * finalize runs on the cache file only after a successful copy. If the insert or the output stream
 * comes back null, the function returns early and the cache file is left in place.
 */
@RequiresApi(Build.VERSION_CODES.Q)
private fun Context.insertCoverFormCache(
    base: Uri,
    folder: String,
    name: String,
    mimeType: String,
    cache: String,
    finalize: File.() -> Unit
) {
    val details = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            put(MediaStore.MediaColumns.IS_DOWNLOAD, true)
        }
        put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
    }
    var uri: Uri = this.contentResolver.insert(base, details) ?: return
    val out = this.contentResolver.openOutputStream(uri) ?: return
    out.use {
        val cacheFile = File(this.externalCacheDir, cache)
        cacheFile.inputStream().use {
            it.copyTo(out)
        }
        finalize(cacheFile)
    }
}

/**
 * Copies the cache file into the app's external files "Download" folder under name, creating the
 * folder if needed, then deletes the cache file; isExistsInDownload and openFromDownload read this
 * same folder.
 */
private fun Context.moveToDownloadFolder(name: String, cache: String) {
    var extDownloadDir = getExternalFilesDir("Download")
    if (extDownloadDir != null && !extDownloadDir.exists()) {
        extDownloadDir.mkdirs()
    }

    val file = File(extDownloadDir, name)
    file.outputStream().use { out ->
        File(this.externalCacheDir, cache).apply {
            inputStream().use {
                it.copyTo(out)
            }
            delete()
        }
    }
}

/**
 * Downloads param.url into a UUID-named file in externalCacheDir, reporting progress 0..99 while
 * reading and 100 once the body is stored. The file is then placed by param.type: "image" and
 * "video" go into MediaStore under a fixed Pictures or Movies subfolder, and any other type goes
 * into the private Download folder.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun Context.ossDownload(param: JsSdkDownlaodParam, onProcess: (Long) -> Unit): Job {
    return ossHttpScope.launch {
        val cache = UUID.randomUUID().toString();
        val mime: String
        HttpRequestBuilder().apply {
            this.url(param.url)
            this.method = HttpMethod.Get;
        }.let {
            // The body is read inside execute so the response stays open while streaming; the
            // block's result, the response content type as a string, becomes the MIME type for the
            // MediaStore row.
            mime = HttpStatement(it, ossHttpClient).execute { response ->
                if (!response.status.isSuccess()) throw IllegalStateException("download failed: ${response.status}")
                val fileLength = response.contentLength() ?: -1L;
                var readLength = 0L;
                File(this@ossDownload.externalCacheDir, cache).outputStream().use { out ->
                    val channel: ByteReadChannel = response.bodyAsChannel()
                    while (!channel.isClosedForRead) {
                        // Reads up to 1024 bytes per packet until the channel closes. Progress
                        // example: 512 of 2048 bytes gives 24, and an unknown length (-1) reports
                        // nothing until 100.
                        val packet = channel.readRemaining(1024L)
                        while (!packet.endOfInput) {
                            val bytes = packet.readBytes()
                            readLength += bytes.size
                            out.write(bytes)

                            // download progress is reported as 0..99, 100 is sent once the body is stored
                            if (fileLength > 0) onProcess((readLength * 99).floorDiv(fileLength));
                        }
                    }
                }
                return@execute response.contentType().toString()
            }
        }

        onProcess(100)

        val parsed = Uri.parse(param.url).path!!;
        // The display name is the last segment of the URL path, e.g. path "/a/b/photo.jpg" gives
        // "photo.jpg"; a URL with no path throws at the !! above.
        val displayName = Paths.get(parsed).name
        val (relativePath, contentUri) = when (param.type) {
            "image" -> Pair("Pictures/SkyBird", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            "video" -> Pair("Movies/SkyBird", MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            else -> Pair("", null)
        }

        if (contentUri == null) {
            this@ossDownload.moveToDownloadFolder(displayName, cache)
        } else {
            this@ossDownload.insertCoverFormCache(
                contentUri,
                relativePath,
                displayName,
                mime,
                cache
            ) {
                // Deletes the cache file once its content has been copied into MediaStore.
                delete()
            }
        }
    }
}

/**
 * True only when the app's external files "Download" folder exists as a directory and holds a
 * regular file with this name; only downloads that went through moveToDownloadFolder land there.
 */
fun Context.isExistsInDownload(name: String): Boolean {
    var extDownloadDir = getExternalFilesDir("Download")
    return extDownloadDir != null && extDownloadDir!!.isDirectory && File(
        extDownloadDir,
        name
    ).isFile
}

/**
 * Looks up name in the same Download folder and, if it is a regular file, opens it with
 * ACTION_VIEW through a FileProvider content URI with read permission granted. Returns false when
 * the folder or file is missing.
 */
fun Context.openFromDownload(name: String): Boolean {
    var uri: Uri? = null;
    var extDownloadDir = getExternalFilesDir("Download")
    if (extDownloadDir == null) {
        return false;
    }

    if (extDownloadDir!!.isDirectory) {
        val file = File(extDownloadDir, name)
        if (file.isFile) {
            // The authority "<packageName>.fileprovider" must match a provider declared by the app
            // whose paths cover this folder, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(
                this,
                "${this.packageName}.fileprovider",
                file
            )
        }
    }

    if (uri != null) {
        val cr = this.contentResolver
        val mimeType = cr.getType(uri)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, mimeType)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // startActivity throws ActivityNotFoundException when no installed app can view this type,
        // so true only means the intent was sent.
        this.startActivity(intent)
        return true;
    }
    return false;
}
