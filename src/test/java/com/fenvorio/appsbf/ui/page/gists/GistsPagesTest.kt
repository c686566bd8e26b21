/*
 * Checks the signed-in app's workbench, shortcut editing and personal settings pages with
 * Robolectric and the Compose test APIs against BackendStub. Each test calls start, which signs in
 * through startSignedIn and keeps both the ClientState and the activity scenario. It usually jumps
 * to a page by pushing that page's path into ShortcutIcon.routeToEvent. Checks then poll with
 * settleUntil for visible text, for the current route resolved through findRoute, or for a field
 * of adminUserDetail read straight from the backend through the kept ClientState. stop closes the
 * activity and the stub after every test.
 */
package com.fenvorio.appsbf.ui.page.gists

import com.fenvorio.appsbf.startSignedIn
import com.fenvorio.appsbf.currentRoute
import com.fenvorio.appsbf.settleUntil
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.MediaStore.Images.Media
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.contentValuesOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.MediaStand
import com.fenvorio.applib.api.adminUserDetail
import com.fenvorio.applib.api.indexQuickFunctionDetail
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.findRoute
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.util.Base64

/** The Workbench tab and the pages behind it, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GistsPagesTest {
    /**
     * An empty compose rule launches no activity of its own; the scenario opened in start supplies
     * the composition it inspects.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * JUnit builds a new instance for each test, so every test gets its own BackendStub, stopped
     * in stop.
     */
    private val stub = BackendStub()
    /**
     * Set only by start; calling detail() before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var state: ClientState
    /**
     * Nullable so that stop can still run when a test fails before start has set it.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun stop() {
        scenario?.close()
        stub.stop()
    }

    /**
     * Matches whole texts only, since substring matching is off by default. fetchSemanticsNodes
     * does not wait, so callers poll it through settleUntil.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * findRoute turns the raw route string, which may carry argument placeholders, into a
     * RouteItem. The failure message is evaluated before the polling starts, so it shows the route
     * as it was before the wait.
     */
    private fun awaitRoute(route: RouteItem) =
        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { findRoute(currentRoute()) == route })

    private fun awaitText(text: String) = assertTrue(text, rule.settleUntil(10_000) { shown(text) })

    /** Signs in as PHONE through the api, starts the app on Home and opens PATH. */
    private fun start(path: String? = null, phone: String = "13800000001") {
        // startSignedIn returns a pair: first the ClientState used by detail() and the api checks,
        // then the activity scenario.
        rule.startSignedIn(stub, phone).let { state = it.first; scenario = it.second }
        // Without a path the app stays on Home.
        path?.let { ShortcutIcon.routeToEvent.onNext(it) }
    }

    /** The text field that shows PLACEHOLDER (or, once filled, VALUE). */
    private fun field(text: String): SemanticsNodeInteraction =
        rule.onAllNodes(hasSetTextAction() and (hasText(text) or hasAnyDescendant(hasText(text)))).onFirst()

    // Clicks through the semantics: the node may lie below the screen, or inside a text field
    private fun tap(text: String) =
        rule.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Blocks the test thread on the api call. The result is null when the response carries no
     * data, which the logout and deregister tests rely on.
     */
    private fun detail() = runBlocking { state.adminUserDetail()?.data }

    @Test
    fun workbenchListsTheFunctionsAndOpensTheSettings() {
        start()
        rule.onNodeWithText("工作台").performClick()
        awaitRoute(RouteItem.Gists)
        awaitText("熊猫玩具厂")
        // All four names must be on screen at the same time, because all() stops at the first one
        // missing.
        assertTrue(listOf("工厂业务", "配套服务", "我的产品", "询价管理").all { shown(it) })
        rule.onNodeWithText("工厂业务").assertIsDisplayed()

        tap("我的产品")
        awaitRoute(RouteItem.MyToys)

        // Returns to the workbench through the shortcut event rather than a back press.
        ShortcutIcon.routeToEvent.onNext(RouteItem.Gists.path)
        awaitRoute(RouteItem.Gists)
        // The other tab's functions show in place: the page doesn't move
        val tabTop = rule.onNodeWithText("配套服务").fetchSemanticsNode().boundsInRoot.top
        rule.onNodeWithText("配套服务").performClick()
        awaitText("银行业务")
        // The tops are compared as exact floats, so even a one-pixel shift fails the test.
        assertEquals(tabTop, rule.onNodeWithText("配套服务").fetchSemanticsNode().boundsInRoot.top)
        // The settings button has no text and is found by its content description.
        rule.onNodeWithContentDescription("设置").performClick()
        awaitRoute(RouteItem.PersonSetting)
        awaitText("王经理")
        assertTrue(shown("13800000001") && shown("wang@example.com"))
    }

    @Test
    fun customShortcutsShowAndSaveTheStandInsButtons() {
        start(RouteItem.CustomShortcut.path)
        awaitRoute(RouteItem.CustomShortcut)
        // The stand-in serves 我的产品, 产品排序, 询价管理, 新品发布: each stands on top and in its group
        assertTrue(rule.settleUntil(10_000) { rule.onAllNodesWithText("产品排序").fetchSemanticsNodes().size == 2 })
        // 价格确认 has a single node because it is not among the saved shortcuts.
        assertEquals(1, rule.onAllNodesWithText("价格确认").fetchSemanticsNodes().size)

        rule.onNodeWithText("编辑").performClick()
        // Lets edit mode finish composing before the taps that follow.
        rule.waitForIdle()
        // onFirst takes the 产品排序 in the top row.
        rule.onAllNodesWithText("产品排序").onFirst().performClick()
        rule.onNodeWithText("价格确认").performClick()
        rule.onNodeWithText("保存").performClick()
        // The save is asynchronous, so this polls the backend. The list is compared with ==, so
        // both the ids and their order must match.
        assertTrue(rule.settleUntil(10_000) {
            runBlocking { state.indexQuickFunctionDetail() }?.data?.buttons == listOf(12401001, 12401026, 12401002, 12401010)
        })
    }

    @Test
    fun usernameChangeIsSavedAndShownInTheSettings() {
        start(RouteItem.PersonSetting.path)
        awaitText("王经理")
        rule.onNodeWithText("用户名称").performClick()
        awaitRoute(RouteItem.PersonSettingUsername)

        // The stand-in refuses a name over 20 characters: the page stays
        field("王经理").performTextReplacement("赵".repeat(21))
        rule.onNodeWithText("保存").performClick()
        // The condition is always false, so this only lets a second pass; its result is ignored.
        rule.settleUntil(1_000) { false }
        assertEquals(RouteItem.PersonSettingUsername, findRoute(currentRoute()))

        // The field is found by the text now typed in it, since the earlier value is gone.
        field("赵".repeat(21)).performTextReplacement("赵厂长")
        rule.onNodeWithText("保存").performClick()
        awaitRoute(RouteItem.PersonSetting)
        awaitText("赵厂长")
        // Checks the saved record, not only the screen.
        assertEquals("赵厂长", detail()?.nickname)
    }

    @Test
    fun avatarPickedInTheSystemPickerIsUploadedAndSaved() {
        // The picture the system's picker hands back, in the phone's media store
        Robolectric.setupContentProvider(MediaStand::class.java, "media")
        // MediaStand is registered above under the authority media, so the insert below reaches
        // it.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // These same bytes are compared with the uploaded file at the end.
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        // Written to the cache dir; its path becomes the row's DATA column.
        val file = File(app.cacheDir, "avatar.png").apply { writeBytes(png) }
        val picture = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, contentValuesOf(Media.DATA to file.path))
        start(RouteItem.PersonSetting.path)
        awaitText("王经理")
        // Keeps the old value so the poll can wait for any change.
        val before = detail()?.avatar
        tap("编辑")
        // Takes the intent the page started for a result, as Robolectric recorded it.
        val picker = shadowOf(app).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        // Hands the page RESULT_OK with the content uri, as the system picker would.
        scenario!!.onActivity { shadowOf(it).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picture)) }
        // Polls until the upload and the save have both completed.
        assertTrue(rule.settleUntil(10_000) { detail()?.avatar != before })
        // The saved avatar is the picture, in the stand-in's object storage
        assertArrayEquals(png, URL(detail()?.avatar).readBytes())
    }

    @Test
    fun emailPageStartsWithTheSavedEmailAndSavesTheNewOne() {
        start(RouteItem.PersonSettingEmail.path)
        awaitText("wang@example.com")
        // The field is found by the email it already shows, which proves the page starts with the
        // saved value.
        field("wang@example.com").performTextReplacement("boss@example.com")
        rule.onNodeWithText("保存").performClick()
        // The check reads the backend directly, because the save may finish after the click.
        assertTrue(rule.settleUntil(10_000) { detail()?.email == "boss@example.com" })
    }

    @Test
    fun mobileChangeTakesBothSmsCodes() {
        start(RouteItem.PersonSetting.path)
        awaitText("更换号码")
        rule.onNodeWithText("更换号码").performClick()
        awaitRoute(RouteItem.PersonSettingOldMobile)
        awaitText("13800000001")
        // Sign-in already sent a code to this number, so waiting for a non-null code would pass at
        // once; the test waits for a different one instead.
        val loginCode = stub.lastSmsCode("13800000001")
        tap("获取验证码")
        assertTrue(rule.settleUntil(10_000) { stub.lastSmsCode("13800000001") != loginCode })
        // The placeholder names the field while it is still empty.
        field("请输入6位验证码").performTextReplacement(stub.lastSmsCode("13800000001")!!)
        rule.onNodeWithText("下一步").performClick()
        awaitRoute(RouteItem.PersonSettingNewMobile)

        field("请输入新的手机号码").performTextReplacement("13900000099")
        tap("获取验证码")
        // No code has reached the new number before this, so a non-null code means it was sent.
        assertTrue(rule.settleUntil(10_000) { stub.lastSmsCode("13900000099") != null })
        // A wrong code is refused by the stand-in: nothing is saved and the page stays
        field("请输入6位验证码").performTextReplacement("000000")
        rule.onNodeWithText("确认").performClick()
        rule.settleUntil(1_000) { false }
        assertEquals(RouteItem.PersonSettingNewMobile, findRoute(currentRoute()))

        // The field is found by the wrong code typed earlier, since that text replaced the
        // placeholder.
        field("000000").performTextReplacement(stub.lastSmsCode("13900000099")!!)
        rule.onNodeWithText("确认").performClick()
        awaitRoute(RouteItem.PersonSetting)
        // The saved mobile number changes only after the correct code.
        assertEquals("13900000099", detail()?.mobilephone)
    }

    @Test
    fun noticeSwitchSavesTheFlag() {
        start(RouteItem.PersonSettingNotice.path)
        awaitText("领单通知")
        // The switch is the clickable box on the title's line
        val title = rule.onNodeWithText("领单通知").fetchSemanticsNode().boundsInRoot
        val switches = rule.onAllNodes(hasClickAction())
        // Takes the first clickable node whose vertical center falls within the title's
        // top..bottom range; for example, a title spanning 100..140 matches a switch centered at
        // 120.
        val i = switches.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in title.top..title.bottom }
        switches[i].performSemanticsAction(SemanticsActions.OnClick)
        // The flag is saved as the integer 1.
        assertTrue(rule.settleUntil(10_000) { detail()?.push?.isPurchaseNotice == 1 })
    }

    @Test
    fun logoutGoesBackToLogin() {
        start(RouteItem.PersonSetting.path)
        awaitText("退出登录")
        rule.onNodeWithText("退出登录").performClick()
        awaitRoute(RouteItem.LoginFirst)
        // After logout the api returns no user data for this ClientState.
        assertNull(detail())
    }

    @Test
    fun deregisterTerminatesTheAccount() {
        start(RouteItem.PersonSetting.path)
        awaitText("注销账号")
        rule.onNodeWithText("注销账号").performClick()
        awaitRoute(RouteItem.Deregister)
        rule.onNodeWithText("申请注销").performClick()
        awaitText("注销审核中")
        // The account detail is no longer returned once deregistration is requested.
        assertNull(detail())
    }
}
