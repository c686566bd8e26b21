package com.fenvorio.appsbf.ui.page.factory

import com.fenvorio.appsbf.startSignedIn
import com.fenvorio.appsbf.currentRoute
import com.fenvorio.appsbf.settleUntil
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.test.core.app.ActivityScenario
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.factoryAuditDetail
import com.fenvorio.applib.api.factoryAuditList
import com.fenvorio.applib.api.factoryBindList
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.ShortcutIcon
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.findRoute
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** Binding and registering factories, signed in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FactoryPagesTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val stub = BackendStub()
    private lateinit var state: ClientState
    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun stop() {
        scenario?.close()
        stub.stop()
        isShowUnbindFactoryDialogSubject.onNext(false)
        bindFactoryBindMoreDialogLimitSendAt.onNext(0L)
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun awaitRoute(route: RouteItem) =
        assertTrue(currentRoute().toString(), rule.settleUntil(10_000) { findRoute(currentRoute()) == route })

    private fun awaitText(text: String) = assertTrue(text, rule.settleUntil(10_000) { shown(text) })

    private fun tap(text: String) =
        rule.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)

    // The no-factory dialog's buttons repeat the workbench's own 绑定工厂/注册工厂 beneath it
    private fun tapInDialog(text: String) =
        rule.onAllNodes(hasText(text) and hasClickAction()).onLast().performSemanticsAction(SemanticsActions.OnClick)

    /** The clickable node just before TEXT on its line (a check circle without a label). */
    private fun clickableBefore(text: String) {
        val label = rule.onAllNodesWithText(text).onFirst().fetchSemanticsNode().boundsInRoot
        val nodes = rule.onAllNodes(hasClickAction())
        val index = nodes.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.center.x < label.left }
            .minBy { abs(it.value.boundsInRoot.center.y - label.center.y) }.index
        nodes[index].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The text input that starts nearest below the field title TITLE. */
    private fun input(title: String): SemanticsNodeInteraction {
        val label = rule.onAllNodesWithText(title).onFirst().fetchSemanticsNode().boundsInRoot
        val nodes = rule.onAllNodes(hasSetTextAction())
        val index = nodes.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.bottom > label.top }
            .minBy { abs(it.value.boundsInRoot.center.y - label.center.y) }.index
        return nodes[index]
    }

    /** Taps 获取验证码 and types the new code the stand-in sent to PHONE (the login's went before). */
    private fun typeNewSmsCode(phone: String) {
        val before = stub.lastSmsCode(phone)
        tap("获取验证码")
        assertTrue(rule.settleUntil(10_000) { stub.lastSmsCode(phone) != before })
        input("验证码").performTextReplacement(stub.lastSmsCode(phone)!!)
    }

    /** Signs in as PHONE through the api and starts the app on Home. */
    private fun start(phone: String) {
        rule.startSignedIn(stub, phone).let { state = it.first; scenario = it.second }
    }

    /** A function that needs a factory, opened by a user with none, offers 绑定工厂/注册工厂. */
    private fun openTheNoFactoryDialog() {
        start("13800000002")
        rule.onNodeWithText("工作台").performClick()
        awaitRoute(RouteItem.Gists)
        // The workbench keeps its last tab across tests
        awaitText("工厂业务")
        rule.onNodeWithText("工厂业务").performClick()
        awaitText("我的产品")
        tap("我的产品")
        awaitText("【注册工厂】或【绑定工厂】")
    }

    @Test
    fun aUserWithoutFactoryBindsTheFactoriesOfAnOwnersPhone() {
        openTheNoFactoryDialog()
        tapInDialog("绑定工厂")
        awaitRoute(RouteItem.BindFactory)
        awaitText("没有更多了")
        tap("绑定更多工厂")
        awaitText("工厂主手机号码")
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("13900000003")
        tap("发送验证码")
        assertTrue(rule.settleUntil(10_000) { stub.lastSmsCode("13900000003") != null })
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement(stub.lastSmsCode("13900000003")!!)
        tap("下一步")
        awaitRoute(RouteItem.BindFactoryMore)
        awaitText("乐途户外玩具")
        assertTrue(shown("星河模型厂"))

        // The selection circle sits at the start of the 乐途户外玩具 card
        clickableBefore("乐途户外玩具")
        tap("绑定选中工厂")

        awaitRoute(RouteItem.BindFactory)
        awaitText("乐途户外玩具")
        // Only the picked one is bound; the limited 星河模型厂 stays out
        assertEquals(listOf(3), runBlocking { state.factoryBindList(false) }?.data?.map { it.id })
        assertFalse(shown("星河模型厂"))
    }

    @Test
    fun aUserWithoutFactoryRegistersOneForReview() {
        openTheNoFactoryDialog()
        tapInDialog("注册工厂")
        awaitRoute(RouteItem.FactoryRegisterNew)
        awaitText("工厂名称")
        input("工厂名称").performTextReplacement("新星玩具厂")
        // Typed in parts, as a keyboard sends it: the space between them stays
        listOf("玩具大道", " ", "99 号").forEach { input("详细地址").performTextInput(it) }
        input("详细地址").assert(hasText("玩具大道 99 号"))
        input("主联系人").performTextReplacement("李小姐")
        input("联系手机").performTextReplacement("13800000002")
        // Opening the area picker picks its first province, city and district
        tap("所在地区")
        awaitText("澄海区")
        typeNewSmsCode("13800000002")
        // Nothing goes out before the disclaimer is agreed
        tap("提交审核")
        awaitText("请同意《免责申明》《隐私协议》")
        // The round check box just before the label, about one label height to its left
        rule.onAllNodesWithText("我已阅读并同意").onFirst().performScrollTo()
            .performTouchInput { click(Offset(-height.toFloat(), centerY)) }
        tap("提交审核")
        awaitText("您申请注册的工厂已成功提交审核， 有疑问可联系客服。")
        val audit = runBlocking { state.factoryAuditList() }?.data?.single()
        assertEquals("新星玩具厂", audit?.factoryName)
        assertEquals(10021001, audit?.auditStatusId)
    }

    @Test
    fun registerRecordsShowTheAuditStatesAndOpenADetail() {
        start("13800000001")
        ShortcutIcon.routeToEvent.onNext(RouteItem.FactoryRegister.path)
        awaitRoute(RouteItem.FactoryRegister)
        awaitText("熊猫玩具二厂")
        assertTrue(shown("审核不通过") && shown("熊猫玩具厂") && shown("审核通过"))
        rule.onNodeWithText("熊猫玩具二厂").performClick()
        awaitRoute(RouteItem.FactoryRegisterDetail)
    }

    /** Opens the seed owner's register record NAME. */
    private fun openRegisterRecord(name: String) {
        start("13800000001")
        ShortcutIcon.routeToEvent.onNext(RouteItem.FactoryRegister.path)
        awaitRoute(RouteItem.FactoryRegister)
        awaitText(name)
        rule.onNodeWithText(name).performClick()
        awaitRoute(RouteItem.FactoryRegisterDetail)
    }

    /** Scrolls the detail form until a node with TEXT is composed. */
    private fun scrollTo(text: String) = rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    private fun auditStatusOf(name: String) =
        runBlocking { state.factoryAuditList() }?.data?.single { it.factoryName == name }?.auditStatusId

    @Test
    fun aRejectedRegistrationIsCorrectedAndSentForReviewAgain() {
        openRegisterRecord("熊猫玩具二厂")
        awaitText("营业执照图片不清晰，请重新上传")
        assertTrue(shown("审核不通过"))
        scrollTo("详细地址")
        assertTrue(shown("广东省汕头市龙湖区"))
        input("详细地址").performTextReplacement("龙湖工业区 5 栋")
        scrollTo("我已阅读并同意")
        rule.onAllNodesWithText("我已阅读并同意").onFirst().performTouchInput { click(Offset(-height.toFloat(), centerY)) }
        // Without the SMS code the form refuses the resubmit
        tap("重新提交")
        assertTrue(rule.settleUntil(10_000) { rule.onAllNodes(hasText("验证码是必填项")).fetchSemanticsNodes().isNotEmpty() })
        assertEquals(10021003, auditStatusOf("熊猫玩具二厂"))

        scrollTo("获取验证码")
        typeNewSmsCode("13800000001")
        tap("重新提交")
        awaitText("您申请注册的工厂已成功提交审核， 有疑问可联系客服。")
        tap("确定")
        awaitRoute(RouteItem.FactoryRegister)
        awaitText("审核中")
        assertEquals(10021001, auditStatusOf("熊猫玩具二厂"))
        // The correction went out with the rest of the record as it was
        val record = runBlocking { state.factoryAuditDetail(2) }?.data
        assertEquals("龙湖工业区 5 栋" to listOf(3), record?.factoryAddress to record?.businessIds)
    }

    @Test
    fun anApprovedRegistrationOpensReadOnly() {
        openRegisterRecord("熊猫玩具厂")
        awaitText("玩具大道 18 号")
        assertTrue(shown("审核通过") && shown("2021-05-10 10:00:00") && shown("广东省汕头市澄海区"))
        scrollTo("营业执照")
        assertTrue(shown("遥控玩具,积木拼装"))
        // No field takes text, and there is neither an SMS code row nor a resubmit button
        assertTrue(rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty())
        assertFalse(shown("获取验证码") || shown("重新提交"))
    }
}
