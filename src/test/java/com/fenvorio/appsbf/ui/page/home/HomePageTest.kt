/*
 * Checks the Home tab after startSignedIn against BackendStub. It covers the factory header, the
 * data bar, the parts and company lists, and the tiles, dialogs, search field and bell that lead
 * to other pages. startOnHome runs before every test, so each test begins on Home signed in as the
 * default user. Each test first waits with settleUntil for the backend's data, then acts, then
 * compares currentRoute() with a RouteItem path. stop stops the stub after every test.
 */
package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.appsbf.startSignedIn
import com.fenvorio.appsbf.currentRoute
import com.fenvorio.appsbf.settleUntil
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Home tab after a start with a saved token, against the backend stand-in (user 1, factory 1). */
@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    /**
     * An empty rule: the activity comes from startSignedIn in startOnHome.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val stub = BackendStub()

    /**
     * Matches whole texts only, so shown("7") needs a node whose entire text is 7.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun startOnHome() {
        // The returned ClientState and scenario are not kept; these tests only read the screen and
        // the route.
        rule.startSignedIn(stub)
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun showsTheFactoryAndTheHomeDataOfTheStandIn() {
        // top bar: the current factory; data bar: its 7 shown toys; parts, visiting companies
        assertTrue(rule.settleUntil(10_000) { shown("熊猫玩具厂") && shown("工厂编号：1") })
        assertTrue(rule.settleUntil(10_000) { shown("7") && shown("产品数") })
        // Only one part needs to be on screen, since any() succeeds on the first match.
        assertTrue(listOf("车身蒙皮", "遥控器外壳", "减速齿轮箱", "锂电池 7.4V", "LED 灯组", "橡胶轮胎", "毛绒面料", "发声芯片").any { shown(it) })
        assertTrue(shown("Toys Trading Inc."))
        // the showroom queue line and the cross-border list
        assertTrue(shown("澄海玩具展厅排号：A1-101；洽谈室 3叫号：A012") && shown("RC Stunt Car"))
    }

    @Test
    fun productCountRoutesToMyToys() {
        assertTrue(rule.settleUntil(10_000) { shown("产品数") })
        rule.onAllNodesWithText("产品数").onFirst().performClick()
        // The raw route is compared with the path without findRoute, so a route with arguments
        // would never match.
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.MyToys.path })
    }

    @Test
    fun savedShortcutOpensItsFunction() {
        // the stand-in's quick buttons start with 我的产品 (12401001); the grid comes before the tutorials
        assertTrue(rule.settleUntil(10_000) { shown("我的产品") })
        rule.onAllNodesWithText("我的产品").onFirst().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.MyToys.path })
    }

    @Test
    fun companySearchOpensTheSearchPage() {
        // The first text field on Home is the company search; the IME action below submits it.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("熊猫")
        rule.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.WebView.path })
    }

    @Test
    fun bellOpensTheSystemNotices() {
        // The bell has no text and is found by its content description.
        rule.onAllNodesWithContentDescription("通知").onFirst().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.WebViewNotice.path })
    }

    @Test
    fun boothSeatsDialogShowsTheStandInsTextAndOpensTheQueue() {
        // The dialog text, waiting count included, comes from BackendStub.
        assertTrue(rule.settleUntil(10_000) { shown("您的展位有 2 位客户正在等候，请及时接待") })
        rule.onAllNodesWithText("马上排号").onFirst().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.WebView.path })
    }

    @Test
    fun passTileChecksTheBoothLicenceAndOpensThePass() {
        assertTrue(rule.settleUntil(10_000) { shown("出入证") })
        // Scrolls first, since the tile may lie below the visible screen.
        rule.onAllNodesWithText("出入证").onFirst().performScrollTo().performClick()
        assertTrue(currentRoute().toString(), rule.settleUntil(5_000) { currentRoute() == RouteItem.ShowroomPass.path })
    }

    @Test
    fun limitedFactoryInTheSwitcherOnlyShowsTheLimitTip() {
        assertTrue(rule.settleUntil(10_000) { shown("熊猫玩具厂") })
        // Tapping the factory name in the top bar opens the factory switcher.
        rule.onAllNodesWithText("熊猫玩具厂").onFirst().performClick()
        assertTrue(rule.settleUntil(5_000) { shown("星河模型厂") })
        rule.onAllNodesWithText("星河模型厂").onFirst().performClick()
        assertTrue(rule.settleUntil(5_000) { shown("该工厂已受限，请联系客服") })
        // A limited factory only shows its tip, so the app stays on Home.
        assertEquals(RouteItem.Home.path, currentRoute())
    }
}
