package com.fenvorio.appsbf.ui.page

import com.fenvorio.appsbf.startSignedIn
import com.fenvorio.appsbf.currentRoute
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.appsbf.settleUntil
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The 聊天 tab and a chat message from another user, after a start with a saved token (user 1, IM user u1). */
@RunWith(RobolectricTestRunner::class)
class ImChatTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val stub = BackendStub()

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun startOnHome() {
        rule.startSignedIn(stub)
    }

    // The app's subjects outlive a test in this JVM: on the chat page's key, a banner is not shown
    @After
    fun stop() {
        X5WebViewKit.currentKey.onNext("")
        stub.stop()
    }

    @Test
    fun chatTabLoadsTheChatPage() {
        rule.onAllNodesWithText("聊天").onFirst().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.Chat.path })
        val web = shadowOf(X5WebViewKit.findWebView(X5WebViewKit.imChatKey)!!.view as android.webkit.WebView)
        assertEquals("window.location.replace(${JSONObject.quote("${stub.baseUrl}/chat/index")});", web.lastEvaluatedJavascript)
    }

    @Test
    fun messageShowsTheBannerAndBadgeAndTheBannerOpensTheChat() {
        // 李小姐 (13800000002, IM user u2) writes to 王经理, as her app would send it through the IM cloud
        val query = listOf("to" to "13800000001", "from" to "13800000002", "text" to "样品什么时候寄出？", "ext" to """{"Type":1}""")
            .joinToString("&") { (k, v) -> "$k=" + URLEncoder.encode(v, "UTF-8") }
        val status = (URL("${stub.baseUrl}/stub/im?$query").openConnection() as HttpURLConnection).run { requestMethod = "POST"; responseCode }
        assertEquals(200, status)

        assertTrue(rule.settleUntil(5_000) { shown("李小姐") && shown("样品什么时候寄出？") })
        assertTrue(rule.onAllNodes(hasText("聊天") and hasText("1")).fetchSemanticsNodes().isNotEmpty())

        // a chat message (Type 1) opens the chat with its sender
        rule.onAllNodesWithText("李小姐").onFirst().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.WebViewChatDetail.path })
        assertEquals("u2", X5WebViewKit.chatDetailUserId.value)
    }
}
