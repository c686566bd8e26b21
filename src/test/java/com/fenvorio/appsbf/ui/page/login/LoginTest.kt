package com.fenvorio.appsbf.ui.page.login

import com.fenvorio.appsbf.currentRoute
import com.fenvorio.appsbf.settleUntil
import android.content.Context
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.answerWeChatAuth
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A phone's screen, as the start command's: on Robolectric's default small screen the parked 反馈 ball covers 获取验证码
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val stub = BackendStub()
    private val phone = "13800000001"
    private val context = ApplicationProvider.getApplicationContext<Context>()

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

    private fun field(placeholder: String) = rule.onNode(hasSetTextAction() and hasAnyDescendant(hasText(placeholder)), useUnmergedTree = true)

    /** The disclaimer circle has no text: it is the clickable node just left of "我已阅读并同意". */
    private fun tickDisclaimer() {
        val label = rule.onNodeWithText("我已阅读并同意").fetchSemanticsNode().boundsInRoot
        val nodes = rule.onAllNodes(hasClickAction())
        nodes[nodes.fetchSemanticsNodes().indexOfFirst {
            it.boundsInRoot.right <= label.left && it.boundsInRoot.center.y in label.top..label.bottom
        }].performClick()
    }

    /** A fresh install, past the agreement and the update offer, onto the first login page. */
    private fun toLoginFirst(): String {
        val base = stub.start()
        context.saveClientState(context.loadClientState().apply { backendUrlStart = base; webUrlStart = base })
        VersionUpdater.updateJsonUrl = "$base/update.json"
        scenario = ActivityScenario.launch(MainActivity::class.java)
        assertTrue(rule.settleUntil(10_000) { shown("同意并继续") })
        rule.onNodeWithText("同意并继续").performClick()
        // The stand-in offers a newer version (the login pages hide the offer once they show)
        assertTrue(rule.settleUntil(10_000) { shown("下次更新") || currentRoute() == RouteItem.LoginFirst.path })
        if (shown("下次更新")) rule.onNodeWithText("下次更新").performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { currentRoute() == RouteItem.LoginFirst.path })
        return base
    }

    @Test
    fun smsLoginFromAFreshInstallSavesTheTokenAndLandsOnHome() {
        toLoginFirst()
        rule.onNodeWithText("其他手机号码登录").performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.Login.path })

        field("请输入手机号码").performTextInput(phone)
        rule.onNodeWithText("获取验证码").performClick()
        // The code is sent and the 60 s countdown starts
        assertTrue(rule.settleUntil(5_000) { shown("秒后再发送") })
        field("请输入6位验证码").performTextInput(stub.lastSmsCode(phone)!!)
        // Without the disclaimer ticked the login is refused with a tip
        rule.onNodeWithText("登录").performClick()
        assertTrue(rule.settleUntil(3_000) { shown("请同意《免责申明》《隐私协议》") })
        assertEquals(RouteItem.Login.path, currentRoute())
        tickDisclaimer()
        rule.onNodeWithText("登录").performClick()

        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { currentRoute() == RouteItem.Home.path })
        assertTrue(context.loadClientState().token.isNotEmpty())
    }

    /** From the first login page, the WeChat login (disclaimer ticked) answered for PHONE's WeChat user. */
    private fun weChatLoginOf(phone: String) {
        val base = toLoginFirst()
        tickDisclaimer()
        rule.onNodeWithContentDescription("wechat").performClick()
        answerWeChatAuth(context, base, phone, WeChatKit.LOGIN_STATE_LOGIN)
    }

    @Test
    fun weChatReplyOfABoundUserLandsOnHome() {
        weChatLoginOf(phone)
        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { currentRoute() == RouteItem.Home.path })
        assertTrue(context.loadClientState().token.isNotEmpty())
    }

    @Test
    fun weChatReplyOfAnUnboundUserAsksForTheMobileThenLandsOnHome() {
        val newPhone = "13700000009"
        weChatLoginOf(newPhone)
        assertTrue(rule.settleUntil(5_000) { shown("绑定手机号") })
        field("请输入手机号码").performTextInput(newPhone)
        rule.onNodeWithText("获取验证码").performClick()
        assertTrue(rule.settleUntil(5_000) { stub.lastSmsCode(newPhone) != null })
        field("请输入6位验证码").performTextInput(stub.lastSmsCode(newPhone)!!)
        rule.onNodeWithText("确定").performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { currentRoute() == RouteItem.Home.path })
    }
}
