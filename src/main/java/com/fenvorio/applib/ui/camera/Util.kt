/*
 * Shared state and helpers of the camera screens. Subjects carry the page's camera request in and
 * the shot's result out, and shutter taps drive photoEventConsumer and videoEventConsumer. Both
 * save into MediaStore under a random name, then publish the type, the uri and the "view" route in
 * that order, so the view page finds both values already held by the BehaviorSubjects. getFileInfo
 * turns that result into the Intent handed back to the page, while rememberExoPlayer and replay
 * play a video back.
 */
package com.fenvorio.applib.ui.camera

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.fenvorio.applib.cameraRouteEventSubject
import com.fenvorio.applib.ui.fileSizeOf
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.UUID
import kotlinx.coroutines.delay

// set by the page's camera request (startCameraFromJs) before the camera opens
val cameraWebSiteTaskUUIDSubject = BehaviorSubject.create<String>()
val cameraTypeSubject = BehaviorSubject.create<CameraShotType>()
val cameraMaxDurationSubject = BehaviorSubject.create<Int>()

// what the shot page took, shown by the view page
val cameraViewTypeSubject = BehaviorSubject.create<CameraShotType>()
val cameraContentUriSubject = BehaviorSubject.create<Uri>()

// taps on the shutter: a photo, or (with the current isRecord) start/stop a video
val cameraPhotoEventSubject = PublishSubject.create<Unit>()
val cameraVideoEventSubject = PublishSubject.create<Boolean>()

val previewUpdate: (PreviewView) -> Unit = {
    it.scaleType = PreviewView.ScaleType.FILL_CENTER
}

val cameraFlipBackground: DrawScope.() -> Unit = {
    drawCircle(Color(0x44FFFFFF))
}

private fun mediaDetails(mime: String, ext: String, folder: String) = ContentValues().apply {
    // A random UUID name makes clashes between shots unlikely.
    put(MediaStore.MediaColumns.DISPLAY_NAME, "${UUID.randomUUID()}.$ext")
    put(MediaStore.MediaColumns.MIME_TYPE, mime)
    // RELATIVE_PATH exists only from Android Q; older versions save to the collection's default
    // folder and folder goes unused.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
    }
}

/**
 * Binds the preview and both captures to owner's lifecycle on the chosen camera, replacing any
 * earlier binding.
 */
suspend fun Context.startCamera(
    cameraSelector: CameraSelector,
    owner: LifecycleOwner,
    previewView: PreviewView,
    imageCapture: ImageCapture,
    videoCapture: VideoCapture<Recorder>,
) {
    // awaitInstance suspends until the process-wide provider is ready, so startCamera must run in
    // a coroutine.
    val provider = ProcessCameraProvider.awaitInstance(this)
    val preview = Preview.Builder().build()
    preview.setSurfaceProvider(previewView.surfaceProvider)
    // Unbinding first lets the same capture objects be bound again, for example with the other
    // camera selector, without a conflicting earlier binding.
    provider.unbindAll()
    provider.bindToLifecycle(owner, cameraSelector, preview, imageCapture, videoCapture)
}

/**
 * Counts the recording time up in duration (ms) and stops the recording at maxVideoDuration.
 */
suspend fun recordingTicker(duration: MutableState<Int>, maxVideoDuration: State<Int>, recording: MutableState<Recording?>) {
    // Elapsed time is read from the clock on each tick rather than summed from delays, so late
    // wakeups don't add up to drift.
    val start = System.currentTimeMillis()
    // maxVideoDuration is read anew on each pass; with 15000 in it, the 100 ms ticks reach 15000
    // or just past it and the loop ends, so the stop comes at most about one tick late.
    while (duration.value < maxVideoDuration.value) {
        delay(100)
        duration.value = (System.currentTimeMillis() - start).toInt()
    }
    recording.value?.stop()
}

/**
 * Takes a photo into the album (Pictures/SkyBird) and opens the view page on it.
 */
fun Context.photoEventConsumer(imageCapture: ImageCapture) = Consumer<Unit> {
    val options = ImageCapture.OutputFileOptions.Builder(
        contentResolver,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        mediaDetails("image/jpeg", "jpg", "Pictures/SkyBird"),
    ).build()
    imageCapture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            // A save without a uri publishes nothing, so the view page is not opened.
            val uri = outputFileResults.savedUri ?: return
            cameraViewTypeSubject.onNext(CameraShotType.Image)
            cameraContentUriSubject.onNext(uri)
            cameraRouteEventSubject.onNext("view")
        }

        override fun onError(exception: ImageCaptureException) {
            Log.d("appsbf", "take picture: ${exception.message}")
        }
    })
}

/**
 * false (not recording): starts a video into the album (Movies/SkyBird); true: stops it. A
 * finished video opens the view page.
 */
fun Context.videoEventConsumer(
    videoCapture: VideoCapture<Recorder>,
    recording: MutableState<Recording?>,
    isRecord: MutableState<Boolean>,
) = Consumer<Boolean> { recordingNow ->
    if (recordingNow) {
        // Stopping only ends the recording; the Finalize event below then clears isRecord and
        // publishes the video.
        recording.value?.stop()
        return@Consumer
    }
    val options = MediaStoreOutputOptions.Builder(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        .setContentValues(mediaDetails("video/mp4", "mp4", "Movies/SkyBird"))
        .build()
    // The Recording is kept so a later stop and recordingTicker can reach it; audio is enabled, so
    // the microphone permission is needed.
    recording.value = videoCapture.output.prepareRecording(this, options)
        .withAudioEnabled()
        .start(ContextCompat.getMainExecutor(this)) { event ->
            when (event) {
                is VideoRecordEvent.Start -> isRecord.value = true
                is VideoRecordEvent.Finalize -> {
                    // isRecord is cleared on every finalize, with or without an error.
                    isRecord.value = false
                    if (event.hasError()) {
                        Log.d("appsbf", "record video: ${event.cause?.message}")
                    } else {
                        cameraViewTypeSubject.onNext(CameraShotType.Video)
                        cameraContentUriSubject.onNext(event.outputResults.outputUri)
                        cameraRouteEventSubject.onNext("view")
                    }
                }
            }
        }
}

/**
 * One player for the page, released when it leaves; none in a preview.
 */
@Composable
fun rememberExoPlayer(): ExoPlayer? {
    val context = LocalContext.current
    // The early return comes before remember, so previews never build a player.
    if (LocalInspectionMode.current) return null
    // Keyed on context: a new context builds a new player, and DisposableEffect releases the old
    // one.
    val player = remember(context) { ExoPlayer.Builder(context).build() }
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    return player
}

/**
 * Plays uri from its start (VideoView leaves the player stopped).
 */
fun ExoPlayer.replay(uri: Uri) {
    setMediaItem(MediaItem.fromUri(uri))
    prepare()
    play()
}

/**
 * The camera's result for the page: uri, size, type (tag), ext and duration (ms, 0 for a photo).
 */
fun getFileInfo(context: Context, contentUri: Uri): Intent {
    // No published type counts as a photo, which gives duration 0.
    val type = cameraViewTypeSubject.value ?: CameraShotType.Image
    val mime = context.contentResolver.getType(contentUri)
    val duration = if (type == CameraShotType.Video) {
        MediaMetadataRetriever().run {
            // release runs in finally, so the retriever is freed even when setDataSource throws.
            try {
                setDataSource(context, contentUri)
                // A missing or non-numeric duration becomes 0 instead of failing.
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
            } finally {
                release()
            }
        }
    } else 0
    // size is 0 when fileSizeOf yields null, and ext is empty when the MIME type is null or has no
    // known extension.
    return Intent()
        .putExtra("uri", contentUri.toString())
        .putExtra("size", (context.fileSizeOf(contentUri) ?: 0L).toInt())
        .putExtra("type", type.tag)
        .putExtra("ext", MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "")
        .putExtra("duration", duration)
}
