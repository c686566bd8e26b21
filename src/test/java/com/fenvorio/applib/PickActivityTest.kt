/*
 * Seeds MediaStand with two images under different relative paths and grants the media read
 * permissions. It launches PickActivity, waits for both thumbnails, selects the newest and
 * confirms. It then checks the result's count and its JSON media list.
 */
package com.fenvorio.applib

import android.Manifest
import android.app.Activity
import android.app.Application
import android.provider.MediaStore.Images.Media
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.contentValuesOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.js.JsSdkPhotoPickerResultItem
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun listsTheAlbumAndReturnsTheChosenImage() {
        Robolectric.setupContentProvider(MediaStand::class.java, "media")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granted through Robolectric's application shadow before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // i=0 gives a.jpg with size 100 and date 0, and i=1 gives b.png with size 200 and date 1.
        // MediaStand numbers rows by insertion, so b.png becomes item 2. The DATA paths are not
        // files here, so MediaStand backs each row with a cache file of SIZE bytes.
        listOf("DCIM/Camera/" to "a.jpg", "Pictures/WeiXin/" to "b.png").forEachIndexed { i, (path, name) ->
            app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, contentValuesOf(
                Media.DISPLAY_NAME to name, Media.RELATIVE_PATH to path, Media.SIZE to 100L * (i + 1),
                Media.DATE_MODIFIED to i, Media.DATA to "/sdcard/$path$name", Media.WIDTH to 10, Media.HEIGHT to 10,
            ))
        }

        val scenario = ActivityScenario.launchActivityForResult(PickActivity::class.java)
        // Waits up to 10 s until exactly two nodes described as 文件 exist.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("文件").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("共有2张图片").assertExists()
        // newest first: b.png; its select circle, then confirm
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("文件")))[0].performClick()
        // The label carries the selection count, so 确认(1) exists only after exactly one item is
        // selected.
        rule.onNodeWithText("确认(1)").performClick()

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val data = scenario.result.resultData
        assertEquals(1, data.getIntExtra("count", 0))
        // The expected item is item 2's uri, the 200-byte size, the image type and the png
        // extension, which matches b.png's row.
        assertEquals(
            listOf(JsSdkPhotoPickerResultItem("content://media/external/images/media/2", 200, "image", "png")),
            Json.decodeFromString<List<JsSdkPhotoPickerResultItem>>(data.getStringExtra("media")!!),
        )
    }
}
