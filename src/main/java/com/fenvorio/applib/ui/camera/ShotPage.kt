/*
 * Shows a Compose camera screen for taking a photo or recording a video, limited to the modes that
 * cameraTypeSubject allows, with a cancel button, a recording timer, a shutter with a progress
 * ring and a front/back flip. ShotPage first requests permissions, and once they are granted an
 * effect binds the preview, imageCapture and videoCapture through startCamera, binding again
 * whenever the camera selector changes. Shutter taps do not capture directly; they emit on
 * cameraPhotoEventSubject or cameraVideoEventSubject, whose subscriptions are tied to the current
 * capture objects and the shared recording and isRecord states. While isRecord is true a ticker
 * updates duration, which drives both the timer text and the ring. The two top-level helpers
 * detect HarmonyOS 4 so that video quality can be lowered there.
 */
package com.fenvorio.applib.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.widget.LinearLayout
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click
import com.fenvorio.applib.ui.formatDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads the OS brand by reflection, invoking getOsBrand with the class object as the receiver and
 * comparing the result to "Harmony" ignoring case. Any Throwable, such as a missing class or
 * method, yields false.
 */
fun isHarmonyOs(): Boolean {
    return try {
        val buildExClass = Class.forName("com.huawei.system.BuildEx")
        val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
        "Harmony".equals(osBrand.toString(), true)
    } catch (e: Throwable) {
        false
    }
}

/**
 * True only when the brand is Harmony and the string from Util2.getHarmonyVersion begins with "4".
 * For example "4.0.0" gives true and "3.1" gives false, and other devices never reach the version
 * lookup. The result picks Quality.LOWEST instead of Quality.HIGHEST for recording.
 */
fun isBrandHuaweiLow(): Boolean {
    return if (isHarmonyOs()) {
        val version = Util2.getHarmonyVersion()
        version.startsWith("4")
    } else false
}

/**
 * The cancel button only has an effect when LocalContext is an Activity.
 */
@Composable
fun ShotPage() {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // type is the mode set allowed by the subject and is All until the subject emits. currentType
    // is the mode the shutter acts on and is reset whenever type changes, with All starting in
    // Image mode.
    val type = cameraTypeSubject.subscribeAsState(CameraShotType.All).value
    val currentType = remember(type) { mutableStateOf(if (type == CameraShotType.All) CameraShotType.Image else type) }
    val cameraSelector = remember { mutableStateOf(CameraSelector.DEFAULT_BACK_CAMERA) }
    val imageCapture = remember { ImageCapture.Builder().build() }
    val duration = remember { mutableStateOf(0) }
    // Keyed on cameraSelector, so each flip builds a fresh Recorder-backed use case. The same
    // change re-runs the camera-binding effect and re-subscribes the video consumer, so both
    // receive the new instance.
    val videoCapture = remember(cameraSelector.value) {
        VideoCapture.withOutput(Recorder.Builder().setQualitySelector(QualitySelector.from(if (isBrandHuaweiLow()) Quality.LOWEST else Quality.HIGHEST)).build())
    }
    val recording = remember { mutableStateOf<Recording?>(null) }
    // A recording still running when the screen leaves composition is stopped and closed here.
    DisposableEffect(Unit) {
        onDispose {
            recording.value?.run {
                stop()
                close()
            }
        }
    }
    val isRecord = remember { mutableStateOf(false) }
    val maxVideoDuration = cameraMaxDurationSubject.subscribeAsState(30000)
    // Re-runs whenever isRecord flips. On true it resets the counter to 0 and runs recordingTicker
    // as a child of this effect on the IO dispatcher. When isRecord turns false the effect is
    // cancelled, which cancels the ticker, and duration keeps its last value.
    LaunchedEffect(isRecord.value) {
        if (isRecord.value) {
            duration.value = 0
            launch(Dispatchers.IO) {
                recordingTicker(duration, maxVideoDuration, recording)
            }
        }
    }
    val previewView = remember { PreviewView(context) }
    val isAllPermissionGranted = remember { mutableStateOf(false) }
    // Granted only if every requested permission came back true, so {CAMERA=true,
    // RECORD_AUDIO=false} gives false. An empty result map makes reduceOrNull return null, which
    // also becomes false.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        isAllPermissionGranted.value = it.values.reduceOrNull { t, t1 -> t && t1 } ?: false
    }
    LaunchedEffect(Unit) {
        val permissions = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        // The storage write permission is requested only up to API 28.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions += Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        launcher.launch(permissions.toTypedArray())
    }
    // Binds the camera once permissions are granted, and again on every selector, owner or preview
    // change. Any active recording is first stopped, closed and cleared, since after a flip
    // videoCapture is a different instance.
    LaunchedEffect(isAllPermissionGranted.value, cameraSelector.value, owner, previewView) {
        if (isAllPermissionGranted.value) {
            recording.value?.run {
                stop()
                close()
            }
            recording.value = null
            context.startCamera(cameraSelector.value, owner, previewView, imageCapture, videoCapture)
        }
    }
    // Each photo event runs a consumer built around the current imageCapture. The subscription is
    // disposed when the screen leaves or a key changes, so an old consumer stops receiving events.
    DisposableEffect(context, imageCapture) {
        val disposable = cameraPhotoEventSubject.subscribe(context.photoEventConsumer(imageCapture))
        onDispose {
            disposable.dispose()
        }
    }
    // The consumer gets the current videoCapture plus the shared recording and isRecord states.
    // Because the effect is keyed on videoCapture, events after a flip reach a consumer built for
    // the new instance.
    DisposableEffect(context, videoCapture) {
        val disposable = cameraVideoEventSubject.subscribe(context.videoEventConsumer(videoCapture, recording, isRecord))
        onDispose {
            disposable.dispose()
        }
    }
    // The preview fills the screen, and the top bar and bottom controls sit above it at zIndex 4.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .zIndex(4f)
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height((64 * U.ratio).dp)
                .background(Color.Transparent)
                .padding(
                    start = (15 * U.ratio).dp,
                    end = (15 * U.ratio).dp,
                    bottom = (15 * U.ratio).dp
                ),
            contentAlignment = Alignment.Center
        ) {
            // Cancel ends the Activity with RESULT_CANCELED and an empty Intent. If the context is
            // not an Activity, the tap does nothing.
            Text(text = "取消", modifier = Modifier
                .align(Alignment.BottomStart)
                .click {
                    (context as? Activity)?.run {
                        setResult(Activity.RESULT_CANCELED, Intent())
                        finish()
                    }
                }, color = Color.White, fontSize = (14 * U.ratio).sp)
            // The timer text is shown only while recording and is formatted by formatDuration from
            // the same counter the ring uses.
            val durationText = remember(duration.value) { derivedStateOf { formatDuration(duration.value) } }
            if (isRecord.value) {
                Text(text = durationText.value, modifier = Modifier.align(Alignment.BottomCenter), color = Color.White, fontSize = (12 * U.ratio).sp)
            }
        }
        // -1 is MATCH_PARENT for both width and height, so the PreviewView fills its container.
        // Reusing the remembered previewView keeps the instance that startCamera binds to.
        AndroidView(factory = { previewView.apply { layoutParams = LinearLayout.LayoutParams(-1, -1) } }, modifier = Modifier.fillMaxSize(), update = previewUpdate)
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .zIndex(4f)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()) {
            Row(modifier = Modifier
                .statusBarsPadding()
                .padding(bottom = (15 * U.ratio).dp)
                .fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // A mode tab appears only if type allows it, so All shows both tabs while Video or
                // Image shows one. The selected tab is orange and bold.
                if (type == CameraShotType.All || type == CameraShotType.Video) {
                    Text(text = CameraShotType.Video.title, modifier = Modifier.padding(horizontal = (10 * U.ratio).dp, vertical = 0.dp).click { currentType.value = CameraShotType.Video }, color = if (currentType.value == CameraShotType.Video) Color(0xFFFF8D1A) else Color.White, fontSize = (12 * U.ratio).sp, fontWeight = if (currentType.value == CameraShotType.Video) FontWeight.Bold else FontWeight.Normal)
                }
                if (type == CameraShotType.All || type == CameraShotType.Image) {
                    Text(text = CameraShotType.Image.title, modifier = Modifier.padding(horizontal = (10 * U.ratio).dp, vertical = 0.dp).click { currentType.value = CameraShotType.Image }, color = if (currentType.value == CameraShotType.Image) Color(0xFFFF8D1A) else Color.White, fontSize = (12 * U.ratio).sp, fontWeight = if (currentType.value == CameraShotType.Image) FontWeight.Bold else FontWeight.Normal)
                }
            }
            Box(modifier = Modifier
                .fillMaxWidth()
                .height((103 * U.ratio).dp)
                .background(Color.Transparent)
                .padding(start = (15 * U.ratio).dp, end = (15 * U.ratio).dp, bottom = (13 * U.ratio).dp), contentAlignment = Alignment.Center) {
                // The shutter is drawn by hand. A tap in Image mode emits Unit on the photo
                // subject. In Video mode it emits the current isRecord value on the video subject,
                // leaving start or stop to that consumer.
                Box(modifier = Modifier
                    .align(Alignment.Center)
                    .size((60 * U.ratio).dp)
                    .drawBehind {
                        // 画底部
                        val percent = duration.value / maxVideoDuration.value.toFloat()
                        val center = Offset(size.width, size.height) / 2f
                        // Draws a progress pie from 12 o'clock clockwise, filled to the centre.
                        // For example, duration 15000 with max 30000 gives percent 0.5 and a 180°
                        // sweep. The inner disc drawn next covers the middle, so progress shows
                        // only as a ring.
                        drawArc(
                            Color(0xFF33FF33), startAngle = -90f,
                            sweepAngle = 360 * percent, true
                        )
                        // The inner disc's diameter is 73% of the width while recording (red) and
                        // 83.3% otherwise (white). With a width of 100 px its radius is 36.5 px
                        // versus about 41.7 px, so recording widens the visible progress ring. The
                        // outer white ring sits at half the width with a stroke of U.ratio × gap ×
                        // U.density.
                        val innerRadius = size.width * if (isRecord.value) 0.73f else 0.833f
                        val gap = if (isRecord.value) 4.0f else 4.9f
                        val outer = size.width / 2
                        val inner = innerRadius / 2
                        drawCircle(if (isRecord.value) Color(0xFFF33636) else Color.White, radius = inner, center = center)
                        drawCircle(Color.White, radius = outer, center = center, style = Stroke(U.ratio * gap * U.density))

                    }
                    .click { if (currentType.value == CameraShotType.Image) cameraPhotoEventSubject.onNext(Unit) else cameraVideoEventSubject.onNext(isRecord.value) })
                // The flip button is hidden while recording, so this control cannot switch cameras
                // mid-recording.
                if (!isRecord.value) {
                    Box(modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size((30 * U.ratio).dp)
                        .drawBehind(cameraFlipBackground)
                        .click {
                            // Toggles between the default back and front selectors. The new value
                            // recreates videoCapture and triggers the camera-binding effect.
                            cameraSelector.value =
                                if (cameraSelector.value == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA
                                else CameraSelector.DEFAULT_BACK_CAMERA
                        }, contentAlignment = Alignment.Center) {
                        Icon(Icons.Default.Refresh, contentDescription = "切换前后摄像头", tint = Color.White)
                    }
                }
            }
        }
    }
}
