package com.fenvorio.applib.ui.widget

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.fenvorio.applib.CameraActivity
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.PickActivity
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.js.JsSdk
import com.fenvorio.applib.js.JsSdkInvalidAction
import com.fenvorio.applib.ui.camera.CameraShotType
import com.fenvorio.applib.ui.camera.cameraMaxDurationSubject
import com.fenvorio.applib.ui.camera.cameraTypeSubject
import com.fenvorio.applib.ui.picker.pickerMaxCountSubject
import com.fenvorio.appsbf.ui.page.WebViewCommonSimplePage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class X5WebShellTest {
    private val state = ClientState(token = "t", webUpdateTime = 0, webUrlStart = "http://127.0.0.1:8080/v1.0")
    private lateinit var nav: NavHostController
    private lateinit var activity: ComponentActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens `webview?path=/notice/list` (WebViewCommonSimplePage) and returns the shadow of its WebView. */
    private fun openCommonPage(): ShadowWebView {
        // Opened by a route, not by going back (the flag is global: another test may have gone back last)
        isRouteBackSubject.onNext(false)
        // WebViews are kept per key across activities: pages of other tests may have left one
        X5WebViewKit.destroyAll()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            nav = rememberNavController()
            state.navController = nav
            CompositionLocalProvider(LocalClientState provides state) {
                NavHost(nav, startDestination = "webview?path={path}") {
                    composable("webview?path={path}", listOf(navArgument("path") { defaultValue = "/notice/list" })) {
                        WebViewCommonSimplePage()
                    }
                    composable("home") {}
                }
            }
        }
        idle()
        return shadowOf(X5WebViewKit.findWebView(X5WebViewKit.commonKey)!!.view as android.webkit.WebView)
    }

    @After
    fun tearDown() = X5WebViewKit.destroyAll()

    @Test
    fun pageLoadsItsPathAndTheBridgeActs() {
        val web = openCommonPage()
        val url = JSONObject.quote("http://127.0.0.1:8080/v1.0/notice/list")
        assertEquals("window.location.replace($url);", web.lastEvaluatedJavascript)

        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
        val invalid = state.onWebViewInvalidTokenRequest.test()
        jsSdk.invalidToken("expired")
        invalid.assertValue("expired")

        jsSdk.toggleTabbarVisible(true)
        assertEquals(true, isShowBottomBarSubject.value)
        jsSdk.toggleTabbarVisible(false)
        assertEquals(false, isShowBottomBarSubject.value)

        jsSdk.navigation("/home")
        idle()
        assertEquals("home", nav.currentDestination?.route)
    }

    @Test
    fun tasksAnswerThePageAndUnknownActionsAreCaught() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
        val errors = state.exceptionQueue.test()

        jsSdk.taskDispatch("task-1", "getMapList", null)
        idle()
        val js = web.lastEvaluatedJavascript
        assertTrue(js, js.contains("skybirdFactory.callback?.taskResolve"))
        assertTrue(js, js.contains("taskResolve(\"task-1\", {") && js.contains("'baidu': false"))

        jsSdk.taskDispatch("task-2", "wxpay", "{}")
        idle()
        assertTrue(web.lastEvaluatedJavascript.contains("taskReject(\"task-2\", \"NOT_SUPPORT\")"))

        // A share goes to WeChat; WeChat isn't here, so the page hears that it failed
        jsSdk.taskDispatch("task-6", "shareToSession", "data:image/png;base64,iVBORw0KGgo=")
        repeat(50) { if (!web.lastEvaluatedJavascript.contains("task-6")) { Thread.sleep(20); idle() } }
        assertTrue(web.lastEvaluatedJavascript.contains("taskReject(\"task-6\", \"分享失败\")"))

        jsSdk.taskDispatch("task-3", "noSuchAction", "")
        jsSdk.navigation("/noSuchPage")
        errors.assertValueCount(2)
        assertTrue(errors.values().all { it is JsSdkInvalidAction })
        assertEquals("无效的操作：noSuchAction", errors.values()[0].message)
    }

    @Test
    fun cameraRequestOpensTheCameraAndItsResultAnswersThePage() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk

        jsSdk.taskDispatch("task-4", "camera", """{"type":"video","duration":15}""")
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, request.component?.className)
        assertEquals(CameraShotType.Video, cameraTypeSubject.value)
        assertEquals(15000, cameraMaxDurationSubject.value)

        val shot = Intent().putExtra("uri", "content://media/external/video/media/7").putExtra("size", 99)
            .putExtra("type", "video").putExtra("ext", "mp4").putExtra("duration", 4000)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shot)
        idle()
        val js = web.lastEvaluatedJavascript
        assertTrue(js, js.contains("taskResolve(\"task-4\", {") && js.contains("uri: \"content://media/external/video/media/7\"") &&
            js.contains("size: 99") && js.contains("type: 'video'") && js.contains("duration: 4000"))

        jsSdk.taskDispatch("task-5", "camera", """{"type":"image","duration":10}""")
        idle()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        idle()
        assertTrue(web.lastEvaluatedJavascript.contains("taskReject(\"task-5\", \"CANCEL\")"))
    }

    @Test
    fun photoPickerRequestOpensThePickerAndItsResultAnswersThePage() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk

        jsSdk.taskDispatch("task-6", "photoPicker", """{"media":"image","multiple":false,"maxCount":5}""")
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PickActivity::class.java.name, request.component?.className)
        assertEquals(1, pickerMaxCountSubject.value)

        val media = """[{"uri":"content://media/external/images/media/2","size":200,"type":"image","ext":"png"}]"""
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("media", media).putExtra("count", 1))
        idle()
        val js = web.lastEvaluatedJavascript
        assertTrue(js, js.contains("taskResolve(\"task-6\", {") && js.contains("count: 1") && js.contains("media: $media"))
    }
}
