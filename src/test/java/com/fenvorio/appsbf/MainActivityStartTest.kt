package com.fenvorio.appsbf

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.findRoute
import com.fenvorio.stubs.backend.BackendStub
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private var stub: BackendStub? = null

    @After
    fun tearDown() {
        stub?.stop()
    }

    private fun findRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /** The compose roots of the activity window and of every shown dialog. */
    private fun roots(activity: MainActivity): List<ViewRootForTest> =
        (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
            .mapNotNull { findRoot(it) }

    private fun texts(activity: MainActivity) = roots(activity).flatMap { root ->
        all(root.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } ?: emptyList() }
    }

    private fun click(activity: MainActivity, text: String) {
        val node = roots(activity).flatMap { all(it.semanticsOwner.rootSemanticsNode) }.first {
            it.config.getOrNull(SemanticsActions.OnClick) != null &&
                all(it).any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { s -> s.text == text } == true }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The route MainBox logs on every navigation. */
    private fun currentRoute() = ShadowLog.getLogsForTag("appsbf").map { it.msg }
        .lastOrNull { it.startsWith("当前路由：") }?.removePrefix("当前路由：")

    private fun idleUntil(seconds: Int, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun post(url: String, body: String): String = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.use { it.readBytes().decodeToString() }
    }

    @Test
    fun freshInstallShowsTheAgreement() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idleUntil(5) { "同意并继续" in texts(activity) })
        val t = texts(activity)
        assertTrue(t.toString(), "隐私协议" in t && "  不同意且退出  " in t)
        assertEquals(RouteItem.Bootstrap.path, currentRoute())
    }

    @Test
    fun savedTokenLandsOnHomeAndRoutesWithArguments() {
        val base = BackendStub(port = 0, seedJson = null).also { stub = it }.start()
        post("$base/v1_0/api/admin/sundry/sendSms", """{"mobilephone":"13800000001","type":"login"}""")
        val code = Json.parseToJsonElement(URL("$base/stub/sms?phone=13800000001").readText())
            .jsonObject["code"]!!.jsonPrimitive.content
        val login = post("$base/v1_0/api/admin/sign/mobileLogin", """{"mobilephone":"13800000001","validation":"$code"}""")
        val token = Json.parseToJsonElement(login).jsonObject["data"]!!.jsonObject["FACTORY_APP_ID"]!!.jsonPrimitive.content

        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        context.saveClientState(context.loadClientState().apply {
            this.token = token
            backendUrlStart = base
            agreeTheAgreement = true
            allowPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
        })
        VersionUpdater.updateJsonUrl = "$base/update.json"

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The stand-in offers a newer version: the update dialog opens first, and skipping it lets
        // the start go on.
        assertTrue(texts(activity).toString(), idleUntil(10) { "下次更新" in texts(activity) })
        click(activity, "下次更新")
        assertTrue(currentRoute().toString(), idleUntil(10) { currentRoute() == RouteItem.Home.path })
        val t = texts(activity)
        assertTrue(t.toString(), listOf("首页", "报告", "聊天", "行情", "工作台").all { it in t })

        ShortcutIcon.routeToEvent.onNext("my_toys?query=x")
        assertTrue(currentRoute().toString(), idleUntil(5) { currentRoute() == RouteItem.MyToys.path })
        assertEquals(RouteItem.MyToys, findRoute(currentRoute()))
    }
}
