package com.fenvorio.appsbf.ui.page

import com.fenvorio.appsbf.startSignedIn
import com.fenvorio.appsbf.currentRoute
import com.fenvorio.appsbf.settleUntil
import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.addBackCamera
import com.fenvorio.appsbf.scanCode
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pages of a signed-in user with a bound factory, opened by route as the launcher shortcut and the home bar do. */
@RunWith(RobolectricTestRunner::class)
class SignedInPagesTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val stub = BackendStub()

    private var scenario: ActivityScenario<MainActivity>? = null

    // The app's subjects outlive a test in this JVM: close the activity and sign out, as a new
    // process would start
    @After
    fun stop() {
        scenario?.close()
        clientInfoSubject.onNext(AdminSignMobileLoginClientInfo())
        stub.stop()
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** User 13800000001 (factory 熊猫玩具厂 with booth A1-101) signed in, then [route] opened. */
    private fun openSignedIn(route: String) {
        scenario = rule.startSignedIn(stub).second
        ShortcutIcon.routeToEvent.onNext(route)
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == route })
    }

    @Test
    fun passShowsTheBoothAndItsEntryCode() {
        openSignedIn(RouteItem.ShowroomPass.path)
        assertTrue(rule.settleUntil(10_000) { shown("熊猫玩具厂") && shown("A馆1楼101") })
        assertTrue(rule.settleUntil(10_000) {
            rule.onAllNodesWithContentDescription("出入证二维码").fetchSemanticsNodes().isNotEmpty()
        })
    }

    /** The scanner reads a code the backend knows no toy for: the page's tip; confirming it scans again, a toy's code opens its page. */
    @Test
    fun scanningAnUnknownCodeShowsTheTipThenScansAgain() {
        addBackCamera()
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        openSignedIn(RouteItem.Scan.path)
        lateinit var activity: Activity
        scenario!!.onActivity { activity = it }
        scanCode(activity, "XYZ") { rule.settleUntil(100) { false } }
        assertTrue(rule.settleUntil(10_000) { shown("未找到该产品") })

        rule.onNodeWithText("确认").performClick()
        scanCode(activity, "PD-1001") { rule.settleUntil(100) { false } }
        assertTrue(rule.settleUntil(10_000) { currentRoute() == "webview?path={path}" })
        val page = shadowOf(X5WebViewKit.findWebView(X5WebViewKit.currentKey.value!!)!!.view as android.webkit.WebView)
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.replace("\\/", "/").contains("/product/detail/scan?id=1\""))
    }

    @Test
    fun spreadShowsThePromotionActivities() {
        openSignedIn(RouteItem.Spread.path)
        assertTrue(rule.settleUntil(10_000) { shown("婴童厂家精选") && shown("遥控玩具专场") })
    }
}
