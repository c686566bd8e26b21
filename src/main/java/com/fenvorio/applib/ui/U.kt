/*
 * Screen-scaling helpers and assorted Android and Compose utilities. U captures the system display
 * metrics once, and the sdp, ssp, sf, sd and px2dp extensions convert design units through its
 * ratio and density. The drawing modifiers paint dashed borders, shadows and a grayscale filter
 * behind or around content. The thumbnail path runs from makeThumbAsDataUrl through a MIME query
 * to a photo decoder or a video frame grabber, then scales the result and encodes it as a PNG data
 * URL that matchDataUrl can parse back. locate depends on shared state: it finds nothing until
 * some caller pushes a LocationManager into locationManagerBehavior.
 */
package com.fenvorio.applib.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.ByteArrayOutputStream
import kotlin.math.ceil

/**
 * Fallback shadow colour for shadow2; shadow2 replaces its alpha with the alpha argument.
 */
private val advancedShadowDefaultColor = Color(0xFFF2F7FA)

/**
 * Screen metrics read once from the system display. Layouts are designed 375 dp wide and scaled by
 * ratio; MainActivity publishes the system bar heights (px).
 */
object U {
    // These values are read once, on first access to U, and are vals, so later rotation or display
    // changes are not reflected.
    private val metrics = Resources.getSystem().displayMetrics
    val density: Float = metrics.density
    val displayWidth: Int = metrics.widthPixels
    val displayHeight: Int = metrics.heightPixels
    // For example, 1080 px at density 3 gives 360 dp.
    val displayDp: Dp = Dp(displayWidth / density)
    val displayHdp: Dp = Dp(displayHeight / density)
    // For example, a 360 dp wide display gives 360 / 375 = 0.96, so 100.sdp becomes 96 dp.
    val ratio: Float = displayDp.value / 375f
    // The subject starts at 0, so subscribers see 0 until a real height in pixels is published.
    val statusBarHeight: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    val navigationBarHeight: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
}

// Sizes scaled by the design ratio
val Int.sdp get() = Dp(this * U.ratio)

val Float.sdp get() = Dp(this * U.ratio)

val Double.sdp get() = Dp(this.toFloat() * U.ratio)

val Int.ssp get() = (this * U.ratio).sp
val Float.ssp get() = (this * U.ratio).sp
val Double.ssp get() = (this * U.ratio).sp

// Scaled pixel values
val Int.si get() = (this * U.ratio * U.density).toInt()
/**
 * Converts design units straight to pixels, for example 10f at ratio 0.96 and density 3 gives 28.8
 * px.
 */
val Float.sf get() = this * U.ratio * U.density
val Double.sd get() = this * U.ratio * U.density

/**
 * Inverse of sf: divides by density and then by ratio, so 28.8f gives back 10 dp.
 */
val Float.px2dp get() = Dp(this / U.density / U.ratio)

/**
 * The default width is half a design unit already in pixels, and intervals are the dash on and off
 * lengths in pixels.
 */
fun Modifier.border2(
    color: Color, radius: Dp,
    width: Float = 0.5f * U.ratio * U.density,
    intervals: FloatArray = floatArrayOf(10f, 10f),
): Modifier {
    return drawBehind {
        // The round rect spans the full draw size, so the stroke is centred on the component's
        // edge.
        drawRoundRect(
            color,
            cornerRadius = CornerRadius(radius.toPx()),
            style = Stroke(
                width = width,
                pathEffect = PathEffect.dashPathEffect(intervals, 0f),
            )
        )
    }
}

fun Modifier.shadow2(
    color: Color = advancedShadowDefaultColor,
    alpha: Float = 1f,
    cornersRadius: Dp = 0.dp,
    shadowBlurRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp, offsetX: Dp = 0.dp,
): Modifier {
    return drawBehind {
        // The alpha argument overrides whatever alpha the colour already carries.
        val shadowColor = color.copy(alpha = alpha).toArgb()
        val transparentColor = color.copy(alpha = 0f).toArgb()
        val shadowBlurRadiusPx = shadowBlurRadius.toPx()
        val offsetXPx = offsetX.toPx()
        val offsetYPx = offsetY.toPx()
        val cornersRadiusPx = cornersRadius.toPx()

        drawContext.canvas.apply {
            val paint = Paint()
            paint.asFrameworkPaint().apply {
                // The fill is fully transparent, so only the blurred shadow layer shows and the
                // shape itself stays invisible.
                this.color = transparentColor
                this.setShadowLayer(
                    shadowBlurRadiusPx,
                    offsetXPx,
                    offsetYPx,
                    shadowColor
                )
            }
            drawRoundRect(
                0f, 0f, size.width, size.height,
                cornersRadiusPx, cornersRadiusPx, paint,
            )
        }
    }
}

/**
 * topLeft is passed as the shadow's x/y displacement, while offset widens and heightens the
 * rectangle, which is always anchored at 0,0.
 */
fun DrawScope.drawShadow(
    topLeft: Offset, size: Size, offset: Offset,
    color: Color = Color(0x44000000),
    cornersRadius: Dp = 5.dp,
    shadowBlurRadius: Dp = 0.5.dp,
) {
    drawContext.canvas.apply {
        val shadowColor = color.toArgb()
        val transparentColor = color.copy(alpha = 0f).toArgb()
        val shadowBlurRadiusPx = shadowBlurRadius.toPx()
        val paint = Paint()
        paint.asFrameworkPaint().apply {
            this.color = transparentColor
            this.setShadowLayer(
                shadowBlurRadiusPx,
                topLeft.x,
                topLeft.y,
                shadowColor
            )
        }
        drawRoundRect(
            0f, 0f, size.width + offset.x, size.height + offset.y,
            cornersRadius.toPx(), cornersRadius.toPx(), paint,
        )
    }
}

fun Context.fileSizeOf(uri: Uri): Long? {
    return contentResolver.openFileDescriptor(uri, "r")?.use {
        it.statSize
    }
}

/**
 * The request goes out only when the permission is missing; the outcome arrives in the activity's
 * permission-result callback under code.
 */
fun ensurePermit(context: Activity, permission: String, code: Int = 1) {
    if (ContextCompat.checkSelfPermission(
            context,
            permission,
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        ActivityCompat.requestPermissions(context, arrayOf(permission), code)
    }
}

/**
 * Only the ungranted permissions are requested, in one batch, and nothing is requested when all
 * are already granted.
 */
fun ensurePermits(context: Activity, permissions: List<String>, code: Int = 44) {
    permissions
        .filter {
            ContextCompat.checkSelfPermission(
                context,
                it,
            ) != PackageManager.PERMISSION_GRANTED
        }
        .toTypedArray()
        .apply {
            if (any()) {
                ActivityCompat.requestPermissions(
                    context,
                    this,
                    code,
                )
            }
        }
}

/**
 * Group 1 is the lazy media type, group 2 the optional base64 marker and group 3 the payload.
 * DOT_MATCHES_ALL lets the payload span line breaks. For example, "data:text/plain,hi" gives
 * "text/plain", no base64 marker and the payload "hi".
 */
private val DATA_URL_PATTERN = Regex(
    "data:(.+?)(;base64)?,(.+)",
    RegexOption.DOT_MATCHES_ALL,
)

/**
 * Returns null when the whole string does not match. Base64 payloads are decoded, and
 * Base64.decode throws on malformed input. Other payloads are taken as their raw UTF-8 bytes,
 * without percent-decoding.
 */
fun matchDataUrl(url: String): DataUrlInfo? {
    return DATA_URL_PATTERN.matchEntire(url)?.let {
        DataUrlInfo(
            it.groups[1]!!.value,
            it.groups[2]?.value != null,
            if (it.groups[2]?.value != null) Base64.decode(it.groups[3]!!.value, Base64.DEFAULT)
            else it.groups[3]!!.value.toByteArray()
        )
    }
}

/**
 * Clickable with no ripple or indication; the interaction source is remembered so it survives
 * recomposition.
 */
@Composable
fun Modifier.click(onClick: () -> Unit): Modifier {
    return clickable(
        interactionSource = remember {
            MutableInteractionSource()
        },
        indication = null,
        onClick = onClick,
    )
}

fun Context.checkPermit(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * locate returns null until a LocationManager has been emitted here.
 */
val locationManagerBehavior: BehaviorSubject<LocationManager> = BehaviorSubject.create()

// Returns the most accurate last known location among the enabled providers
fun Activity.locate(): Location? {
    // Both fine and coarse permissions must be granted, otherwise null is returned without
    // touching the manager.
    if (!checkPermit(Manifest.permission.ACCESS_FINE_LOCATION) ||
        !checkPermit(Manifest.permission.ACCESS_COARSE_LOCATION)
    ) {
        return null
    }

    var location: Location? = null
    locationManagerBehavior.value?.apply {
        Log.d("location", "get")
        // Only enabled providers are checked; a smaller accuracy value is a tighter radius, so
        // fixes of 20 m and 5 m yield the 5 m one.
        getProviders(true).forEach {
            getLastKnownLocation(it)?.let { l ->
                if (location == null || l.accuracy < location!!.accuracy) {
                    location = l
                }
            }
        }
    }
    return location
}

/**
 * For example, 7.padZero() gives "07", while numbers already at least length digits long are
 * unchanged.
 */
fun Int.padZero(length: Int = 2): String {
    return toString().padStart(length, '0')
}

/**
 * duration is in milliseconds and hours wrap modulo 24. For example, 3,725,000 gives "01:02:05",
 * 65,000 gives "01:05" and 25 hours shows as "01:00:00".
 */
fun formatDuration(duration: Int): String {
    val s = duration / 1000
    val s0 = s % 60
    val s1 = s / 60
    val min = s1 % 60
    val h = s1 / 60 % 24
    val str = if (h > 0) {
        "${h.padZero()}:${min.padZero()}:${s0.padZero()}"
    } else {
        "${min.padZero()}:${s0.padZero()}"
    }
    return str
}

/**
 * Returns null when the query itself returns null.
 */
private fun Context.getContentUriMime(uri: Uri): String? {
    return contentResolver.query(
        uri,
        arrayOf(MediaStore.MediaColumns.MIME_TYPE),
        null, null, null
    )?.use {
        val mimeCol = it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
        it.moveToFirst()
        it.getString(mimeCol)
    }
}

// Scales the bitmap to the given width, keeping its aspect ratio
private fun limitPhotoThumbnail(bitmap: Bitmap, limit: Int): Bitmap {
    // Output width always equals limit, so small images are upscaled. For example, 1000x500 with
    // limit 200 gives r = 2 and h1 = 100; ceil rounds any fractional height up.
    val w1 = limit.toFloat()
    val r = bitmap.width.toFloat() / bitmap.height
    val h1 = ceil(w1 / r).toInt()
    val bitmap1 = Bitmap.createBitmap(limit, h1, Bitmap.Config.ARGB_8888)
    val paint = android.graphics.Paint()
    android.graphics.Canvas(bitmap1).drawBitmap(
        bitmap,
        Rect(0, 0, bitmap.width, bitmap.height),
        Rect(0, 0, limit, h1),
        paint
    )
    return bitmap1
}

private fun Context.makePhotoThumbnail(contentUri: Uri, limit: Int): Bitmap? {
    return contentResolver.openInputStream(contentUri).use {
        // decodeStream yields null for undecodable data, which makes the thumbnail null.
        val source: Bitmap? = BitmapFactory.decodeStream(it)
        source?.let { s -> limitPhotoThumbnail(s, limit) }
    }
}

private fun Context.makeVideoThumbnail(contentUri: Uri, limit: Int): Bitmap? {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(this, contentUri)
        // The frame time is in microseconds, so this takes a frame at the very start of the video;
        // no frame means null.
        val bitmap = retriever.getFrameAtTime(1) ?: return null
        return limitPhotoThumbnail(bitmap, limit)
    } finally {
        // Runs even when setDataSource or frame extraction throws, so the retriever's native
        // resources are freed.
        retriever.release()
    }
}

private fun Context.makeThumbnail(contentUri: Uri, limit: Int): Bitmap? {
    val mime = getContentUriMime(contentUri) ?: return null
    // Any MIME type containing "image", in any case, is decoded as a photo; every other type,
    // non-video ones included, goes to the video retriever.
    return if (mime.contains("image", true)) {
        makePhotoThumbnail(contentUri, limit)
    } else {
        makeVideoThumbnail(contentUri, limit)
    }
}

fun Context.makeThumbAsDataUrl(contentUri: Uri, limit: Int): String? {
    return makeThumbnail(contentUri, limit)?.let { bitmap ->
        ByteArrayOutputStream().use {
            // PNG is lossless, so the quality value has no effect. NO_WRAP keeps the payload on
            // one line, which the returned data URL needs.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, it)
            "data:image/png;" + "base64," + Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
        }
    }
}

fun Modifier.grayScale(): Modifier {
    val colorMatrix = ColorMatrix()
    // Saturation 0 maps every colour to its luminance, giving grayscale.
    colorMatrix.setToSaturation(0f)
    val colorFilter = ColorFilter.colorMatrix(colorMatrix)
    val paint = Paint().apply {
        this.colorFilter = colorFilter
    }
    // drawWithCache keeps the bounds until the size changes.
    return drawWithCache {
        val bounds = androidx.compose.ui.geometry.Rect(Offset.Zero, size)
        onDrawWithContent {
            drawContext.canvas.apply {
                // Content is drawn into an offscreen layer and composited through the grayscale
                // filter on restore.
                saveLayer(bounds, paint)
                drawContent()
                restore()
            }
        }
    }
}
