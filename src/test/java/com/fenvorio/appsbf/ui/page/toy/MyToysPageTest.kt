/*
 * Runs the my-toys page under Robolectric against an in-process BackendStub, checking how the
 * route's query filters the list, how the 价格 sort orders the rows, that the filter's price field
 * keeps typed digits and that batch hiding moves a toy to the hidden tab. Each test signs in
 * through startSignedIn, pushes a route into ShortcutIcon.routeToEvent and waits for the page's
 * 发布产品 text before acting. The page's tab and mode subjects are reset before each test, and the
 * stub is stopped after it. List order is read from the top edge of each row's text node in
 * layout.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.appsbf.startSignedIn
import com.fenvorio.appsbf.settleUntil
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsActions
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyToysPageTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * Stays null until open runs, so stop has nothing to shut when a test fails before any backend
     * starts.
     */
    private var stub: BackendStub? = null

    // The page keeps tab and modes in top-level subjects, which outlive one test's activity
    @Before
    fun startOnTheShownList() {
        // Each test begins on the 展示中 tab, outside batch mode and box mode, whatever the previous
        // test left in these subjects.
        myToysPageTagSubject.onNext("展示中")
        myToysPageIsBatchSubject.onNext(false)
        myToysPageIsBoxModeSubject.onNext(false)
    }

    @After
    fun stop() {
        stub?.stop()
    }

    /**
     * Matches whole texts on the merged tree, while top reads the unmerged nodes.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    // NaN (no order holds) while the list reloads and the row is briefly gone
    private fun top(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top ?: Float.NaN

    /** Logs the seed's factory user in, starts the app and routes to [route]. */
    private fun open(route: String) {
        // The stub is stored in the field before startSignedIn runs, so stop can shut it even if
        // signing in fails.
        rule.startSignedIn(BackendStub().also { stub = it })
        ShortcutIcon.routeToEvent.onNext(route)
        assertTrue(rule.settleUntil(10_000) { shown("发布产品") })
    }

    @Test
    fun routeOpenedWithoutItsQueryListsTheShownToys() {
        // The pattern itself, as the app's routeTo(RouteItem) and the home data bar pass it
        open(RouteItem.MyToys.path)
        assertTrue(rule.settleUntil(5_000) { shown("展示中(7)") })
        assertTrue(shown("合金遥控挖掘机"))
        // Fails if the literal {query} placeholder of the route pattern reached the page as text.
        assertFalse(shown("{query}"))
    }

    @Test
    fun routeQueryListsOnlyMatchingToys() {
        open("my_toys?query=积木")
        assertTrue(rule.settleUntil(5_000) { shown("小颗粒积木城堡") })
        assertTrue(shown("大颗粒积木套装"))
        assertFalse(shown("熊猫毛绒公仔 30cm"))
    }

    @Test
    fun priceSortOrdersTheList() {
        open("my_toys?query=遥控")
        assertTrue(rule.settleUntil(5_000) { shown("合金遥控挖掘机") })
        // Runs the node's click action through semantics rather than injecting a touch at its
        // bounds.
        rule.onNodeWithText("价格").performSemanticsAction(SemanticsActions.OnClick)
        // Any comparison with NaN is false, so this only holds once all three rows are laid out in
        // this order; the second click of 价格 must then give the reverse order.
        assertTrue(rule.settleUntil(5_000) { top("1:16 遥控越野车") < top("高速漂移遥控车") && top("高速漂移遥控车") < top("合金遥控挖掘机") })
        rule.onNodeWithText("价格").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(rule.settleUntil(5_000) { top("合金遥控挖掘机") < top("高速漂移遥控车") && top("高速漂移遥控车") < top("1:16 遥控越野车") })
    }

    @Test
    fun filterPriceKeepsTheTypedDigits() {
        open("my_toys?query=遥控")
        rule.onNodeWithText("筛选").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(rule.settleUntil(5_000) { shown("最低价") })
        // The price input that shows the 最低价 hint (it goes once a price is typed)
        val hint = rule.onNodeWithText("最低价").fetchSemanticsNode().boundsInRoot.center
        val inputs = rule.onAllNodes(hasSetTextAction())
        // Picks the first editable node whose bounds contain the hint's centre, since the hint
        // text is not itself the editable node.
        val low = inputs[inputs.fetchSemanticsNodes().indexOfFirst { hint in it.boundsInRoot }]
        low.performTextInput("1")
        // Two separate inputs check that the second digit is appended to the first; the field must
        // read 15.
        low.performTextInput("5")
        low.assert(hasText("15"))
    }

    @Test
    fun batchHideMovesCheckedToysToTheHiddenTab() {
        open("my_toys?query=毛绒")
        assertTrue(rule.settleUntil(5_000) { shown("兔子毛绒挂件") })
        rule.onNodeWithText("批量").performClick()
        // Only lets batch mode settle in; the result is not asserted.
        rule.settleUntil(1_000) { shown("取消批量") }
        rule.onNodeWithText("兔子毛绒挂件").performClick()
        // Accepts either form of the selection count, " 1 " or "已选 1 款".
        assertTrue(rule.settleUntil(1_000) { shown(" 1 ") || shown("已选 1 款") })
        rule.onNodeWithText("更多操作").performClick()
        rule.settleUntil(1_000) { shown("批量隐藏") }
        rule.onNodeWithText("批量隐藏").performClick()
        // Waits for the hidden toy to leave the 展示中 list, then checks the other plush toy is still
        // listed.
        assertTrue(rule.settleUntil(5_000) { !shown("兔子毛绒挂件") })
        assertTrue(shown("熊猫毛绒公仔 30cm"))
        // The list reloads with the server's counts for "毛绒": 恐龙毛绒玩偶 and the one just hidden
        assertTrue(rule.settleUntil(5_000) { shown("隐藏中(2)") })
    }
}
