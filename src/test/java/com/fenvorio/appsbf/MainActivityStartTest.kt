/*
 * Launches MainActivity under Robolectric, through an empty Compose rule, and checks the first-run
 * agreement, a signed-in start with routing, an update download ending in an install request, and
 * the float balls that open pages. Tests wait on the UI with waitUntil or settleUntil and find
 * nodes by their text. Each test gets its own BackendStub; those that start it point the app at
 * it, and the stub is stopped after every test.
 */
package com.fenvorio.appsbf

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.findRoute
import com.fenvorio.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * JUnit makes a new instance per test, so each test has its own stub, stopped in stop().
     */
    private val stub = BackendStub()

    @After
    fun stop() = stub.stop()

    /**
     * Counts matching nodes without asserting, so it can be polled; true even for nodes not on
     * screen.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun freshInstallShowsTheAgreement() {
        // No saved state, so the app starts at the agreement.
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(10_000) { shown("同意并继续") }
        rule.onNodeWithText("隐私协议").assertExists()
    }

    @Test
    fun savedTokenLandsOnHomeAndRoutesWithArguments() {
        rule.startSignedIn(stub)
        assertTrue(listOf("首页", "报告", "聊天", "行情", "工作台").all { shown(it) })

        // The event carries a query; the route reached is MyToys's route pattern, and findRoute
        // maps it back to MyToys.
        ShortcutIcon.routeToEvent.onNext("my_toys?query=x")
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.MyToys.path })
        assertEquals(RouteItem.MyToys, findRoute(currentRoute()))
    }

    @Test
    fun updateDownloadEndsInTheInstallRequestForTheDownloadedFile() {
        val base = stub.start()
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Saved before launch so the app reads the stub's base URL when it starts.
        context.saveClientState(context.loadClientState().apply { backendUrlStart = base })
        VersionUpdater.updateJsonUrl = "$base/update.json"
        ActivityScenario.launch(MainActivity::class.java)
        assertTrue(rule.settleUntil(10_000) { shown("同意并继续") })
        rule.onNodeWithText("同意并继续").performClick()
        // The offered size, 59 B, is the size of the package the stub serves, checked again on
        // disk below.
        assertTrue(rule.settleUntil(10_000) { shown("立即更新(59 B)") })
        rule.onNodeWithText("立即更新(59 B)").performClick()
        val played = HashSet<Long>()
        var install: Intent? = null
        assertTrue(rule.settleUntil(10_000) {
            // Each round plays any download requested since the last one, then drains started
            // activities until an ACTION_VIEW appears; generateSequence stops at the first null.
            playDownloads(context, played)
            // Before it, the app asks for its permissions
            install = install ?: generateSequence { shadowOf(context).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        })
        // The install request carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The download service's uri for the request, whose file holds what the stand-in served
        val request = shadowOf(context.getSystemService(DownloadManager::class.java)).getRequest(played.single())
        assertEquals(59L, File(Shadow.extract<ShadowDownloadManager.ShadowRequest>(request).destination.path!!).length())
        // The install points at the download service's uri for that request id.
        assertEquals("content://downloads/all_downloads/${played.single()}", install!!.data.toString())
    }

    @Test
    fun floatBallsAreOnScreenAndOpenTheirPages() {
        rule.startSignedIn(stub)
        rule.onNodeWithText("客服").assertIsDisplayed().performClick()
        // Each ball's click must reach its own route within 5 s.
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.WebViewChatDetail.path })
        rule.onNodeWithText("反馈").assertIsDisplayed().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.WebViewFloatBallPage.path })
    }
}
