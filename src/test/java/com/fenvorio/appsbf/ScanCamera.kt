package com.fenvorio.appsbf

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer

/*
 * Stand-in for the phone's camera in a scan, for the start command and the tests (the camera is a device and
 * is not rebuilt): Robolectric's camera stand-in (ShadowCamera) gets a back camera, and [scanCode] plays the
 * camera's part, a preview frame with a QR code in the scanner's viewfinder, which zxing-android-embedded
 * decodes and hands to the page's callback.
 */

/** The back camera the scanner opens, and the speaker for its beep (Robolectric's media player plays any sound). */
fun addBackCamera() {
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
}

/**
 * Delivers a preview frame (NV21) with a QR code of [text] in the viewfinder of the scanner on [activity]'s
 * screen, through the scanner's camera, as the camera delivers one; [idle] lets the app run meanwhile.
 */
fun scanCode(activity: Activity, text: String, idle: () -> Unit) {
    val scanner = views(activity.window.decorView).filterIsInstance<BarcodeView>().single()
    // Robolectric draws no hardware layer, so the preview's TextureView never gets the surface the display
    // gives it; with one, the preview starts
    views(scanner).filterIsInstance<TextureView>().single().takeUnless { it.isAvailable }?.let {
        val surface = SurfaceTexture(false)
        it.setSurfaceTexture(surface)
        it.surfaceTextureListener?.onSurfaceTextureAvailable(surface, it.width, it.height)
    }
    val manager = field(scanner.cameraInstance, "cameraManager")
    val camera = field(manager, "camera") as Camera
    // Until the scanner's decoder has asked the camera for a frame
    fun asked() = field(scanner, "decoderThread")?.let { field(it, "previewCallback") === field(field(manager, "cameraPreviewCallback"), "callback") } == true
    repeat(50) { if (!asked()) idle() }
    val size = camera.parameters.previewSize
    val box = scanner.previewFramingRect
    val side = minOf(box.width(), box.height()) * 3 / 4
    val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
    // A white frame (luma 255, chroma 128) with the code's dark modules (luma 0) in the viewfinder's middle
    val frame = ByteArray(size.width * size.height * 3 / 2) { if (it < size.width * size.height) -1 else -128 }
    for (y in 0 until side) for (x in 0 until side) {
        if (code[x, y]) frame[(box.centerY() - side / 2 + y) * size.width + box.centerX() - side / 2 + x] = 0
    }
    shadowOf(camera).invokePreviewCallback(frame)
}

private fun views(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

// The scanner keeps its camera and decoder in private fields (CameraInstance.cameraManager, CameraManager.camera
// and the frame's callback, BarcodeView.decoderThread)
private fun field(owner: Any?, name: String): Any? = owner!!.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
