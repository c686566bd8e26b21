package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.appsbf.settleUntil
import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.coroutines.runBlocking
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
    private var stub: BackendStub? = null

    // The page keeps tab and modes in top-level subjects, which outlive one test's activity
    @Before
    fun startOnTheShownList() {
        myToysPageTagSubject.onNext("展示中")
        myToysPageIsBatchSubject.onNext(false)
        myToysPageIsBoxModeSubject.onNext(false)
    }

    @After
    fun stop() {
        stub?.stop()
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    // NaN (no order holds) while the list reloads and the row is briefly gone
    private fun top(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top ?: Float.NaN


    /** Logs the seed's factory user in, starts the app and routes to [route]. */
    private fun open(route: String) {
        val stub = BackendStub().also { stub = it }
        val base = stub.start()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val state = context.loadClientState().apply { backendUrlStart = base }
        runBlocking {
            state.adminSundrySendSms("13800000001")
            state.token = state.adminSignMobileLogin("13800000001", stub.lastSmsCode("13800000001")!!)!!.data!!.factoryAppId!!
        }
        state.agreeTheAgreement = true
        context.saveClientState(state)
        VersionUpdater.updateJsonUrl = "$base/update.json"
        ActivityScenario.launch(MainActivity::class.java)
        assertTrue(rule.settleUntil(10_000) { shown("下次更新") })
        rule.onNodeWithText("下次更新").performClick()
        rule.settleUntil(10_000) { shown("首页") }
        ShortcutIcon.routeToEvent.onNext(route)
        assertTrue(rule.settleUntil(10_000) { shown("发布产品") })
    }

    @Test
    fun routeOpenedWithoutItsQueryListsTheShownToys() {
        // The pattern itself, as the app's routeTo(RouteItem) and the home data bar pass it
        open(RouteItem.MyToys.path)
        assertTrue(rule.settleUntil(5_000) { shown("展示中(7)") })
        assertTrue(shown("合金遥控挖掘机"))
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
        rule.onNodeWithText("价格").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(rule.settleUntil(5_000) { top("1:16 遥控越野车") < top("高速漂移遥控车") && top("高速漂移遥控车") < top("合金遥控挖掘机") })
        rule.onNodeWithText("价格").performSemanticsAction(SemanticsActions.OnClick)
        assertTrue(rule.settleUntil(5_000) { top("合金遥控挖掘机") < top("高速漂移遥控车") && top("高速漂移遥控车") < top("1:16 遥控越野车") })
    }

    @Test
    fun batchHideMovesCheckedToysToTheHiddenTab() {
        open("my_toys?query=毛绒")
        assertTrue(rule.settleUntil(5_000) { shown("兔子毛绒挂件") })
        rule.onNodeWithText("批量").performClick()
        rule.settleUntil(1_000) { shown("取消批量") }
        rule.onNodeWithText("兔子毛绒挂件").performClick()
        assertTrue(rule.settleUntil(1_000) { shown(" 1 ") || shown("已选 1 款") })
        rule.onNodeWithText("更多操作").performClick()
        rule.settleUntil(1_000) { shown("批量隐藏") }
        rule.onNodeWithText("批量隐藏").performClick()
        assertTrue(rule.settleUntil(5_000) { !shown("兔子毛绒挂件") })
        assertTrue(shown("熊猫毛绒公仔 30cm"))
        // The list reloads with the server's counts for "毛绒": 恐龙毛绒玩偶 and the one just hidden
        assertTrue(rule.settleUntil(5_000) { shown("隐藏中(2)") })
    }
}
