package com.fenvorio.appsbf.ui.page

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
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.addBackCamera
import com.fenvorio.appsbf.scanCode
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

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

    private fun currentRoute() = ShadowLog.getLogsForTag("appsbf").map { it.msg }
        .lastOrNull { it.startsWith("当前路由：") }?.removePrefix("当前路由：")

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()


    /** User 13800000001 (factory 熊猫玩具厂 with booth A1-101) signed in, then [route] opened. */
    private fun openSignedIn(route: String) {
        val base = stub.start()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val state = context.loadClientState().apply { backendUrlStart = base; webUrlStart = base }
        runBlocking {
            state.adminSundrySendSms("13800000001")
            state.token = state.adminSignMobileLogin("13800000001", stub.lastSmsCode("13800000001")!!)!!.data!!.factoryAppId!!
        }
        state.agreeTheAgreement = true
        context.saveClientState(state)
        VersionUpdater.updateJsonUrl = "$base/update.json"
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The stand-in offers a newer version; once skipped in this run it is not offered again
        assertTrue(rule.settleUntil(10_000) { shown("下次更新") || currentRoute() == RouteItem.Home.path })
        if (shown("下次更新")) rule.onNodeWithText("下次更新").performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { currentRoute() == RouteItem.Home.path })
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
