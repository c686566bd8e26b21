package com.fenvorio.appsbf

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.findRoute
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The route MainBox logs on every navigation. */
    private fun currentRoute() = ShadowLog.getLogsForTag("appsbf").map { it.msg }
        .lastOrNull { it.startsWith("当前路由：") }?.removePrefix("当前路由：")

    @Test
    fun freshInstallShowsTheAgreement() {
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(10_000) { shown("同意并继续") }
        rule.onNodeWithText("隐私协议").assertExists()
        assertEquals(RouteItem.Bootstrap, findRoute(currentRoute()))
    }
}
