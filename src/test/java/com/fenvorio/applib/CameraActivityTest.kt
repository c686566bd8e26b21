/*
 * Drives CameraActivity without a camera. It inserts a media row into MediaStand and launches the
 * activity for a result. It then pushes the image type and content uri into the camera subjects,
 * as the shot page would, routes to "view" and taps 确认. Finally it checks every extra in the
 * result.
 */
package com.fenvorio.applib

import android.app.Activity
import android.app.Application
import android.provider.MediaStore.Images.Media
import android.webkit.MimeTypeMap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.contentValuesOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.ui.camera.CameraShotType
import com.fenvorio.applib.ui.camera.cameraContentUriSubject
import com.fenvorio.applib.ui.camera.cameraViewTypeSubject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** What the shot page does with a taken photo (CameraX can't run here), then the view page's confirm. */
    @Test
    fun confirmingAShotReturnsItsFileInfo() {
        Robolectric.setupContentProvider(MediaStand::class.java, "media")
        // Adds the jpg to image/jpeg mapping so MIME lookups for this file succeed under
        // Robolectric.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A SIZE of 1234 is the value expected back in the "size" extra.
        val shot = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, contentValuesOf(
            Media.DISPLAY_NAME to "s.jpg", Media.MIME_TYPE to "image/jpeg", Media.SIZE to 1234,
        ))!!

        val scenario = ActivityScenario.launchActivityForResult(CameraActivity::class.java)
        // Waits up to 5000 ms for 取消 to appear, which shows the first page has composed.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("取消").fetchSemanticsNodes().isNotEmpty() }
        // The type and uri are set before the route changes to "view".
        cameraViewTypeSubject.onNext(CameraShotType.Image)
        cameraContentUriSubject.onNext(shot)
        // onActivity runs the route change on the activity's main thread.
        scenario.onActivity { cameraRouteEventSubject.onNext("view") }
        rule.onNodeWithText("确认").performClick()

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val data = scenario.result.resultData
        assertEquals(shot.toString(), data.getStringExtra("uri"))
        assertEquals(1234, data.getIntExtra("size", 0))
        assertEquals("image", data.getStringExtra("type"))
        assertEquals("jpg", data.getStringExtra("ext"))
        // A default of -1 means the assertion passes only if a duration of 0 is actually present.
        assertEquals(0, data.getIntExtra("duration", -1))
    }
}
