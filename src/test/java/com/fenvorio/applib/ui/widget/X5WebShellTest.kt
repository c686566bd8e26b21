/*
 * Exercises the web shell's JavaScript bridge under Robolectric. Each test composes a NavHost
 * whose start route shows WebViewCommonSimplePage, takes the shadow of the kept common WebView,
 * and calls the JsSdk registered as "skybirdFactory" the way page script would. The app answers by
 * evaluating script in the WebView, so tests read lastEvaluatedJavascript, and they poll with
 * answer or heard when the work finishes off the main thread. WeChat calls are caught by swapping
 * WeChatKit's private api field for a recording proxy, and tests that need the network start a
 * BackendStub. tearDown destroys every kept WebView and clears the api field, so no test inherits
 * another's page or recorder.
 */
package com.fenvorio.applib.ui.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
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
import com.fenvorio.applib.ImKit
import com.fenvorio.applib.PickActivity
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.WeChatKit
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.adminSignMobileLogin
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowBottomBarSubject
import com.fenvorio.applib.js.JsSdk
import com.fenvorio.applib.js.JsSdkInvalidAction
import com.fenvorio.applib.ui.camera.CameraShotType
import com.fenvorio.applib.ui.camera.cameraMaxDurationSubject
import com.fenvorio.applib.ui.camera.cameraTypeSubject
import com.fenvorio.applib.ui.picker.pickerMaxCountSubject
import com.fenvorio.appsbf.ossPutUrl
import com.fenvorio.appsbf.ui.page.WebViewCommonSimplePage
import com.fenvorio.stubs.backend.BackendStub
import com.tencent.imsdk.v2.ImCloud
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class X5WebShellTest {
    /**
     * Shared by every page this class opens; the page URL is webUrlStart followed by the route's
     * path, and token is replaced by signIn for tests that log in.
     */
    private val state = ClientState(token = "t", webUpdateTime = 0, webUrlStart = "http://127.0.0.1:8080/v1.0")
    /**
     * Assigned inside the composition, so it is only usable after openCommonPage has run and
     * idled.
     */
    private lateinit var nav: NavHostController
    private lateinit var activity: ComponentActivity

    /**
     * Runs every task queued on the main looper; bridge calls that post their answer to the main
     * thread need this before lastEvaluatedJavascript shows it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens `webview?path=/notice/list` (WebViewCommonSimplePage) and returns the shadow of its WebView. */
    private fun openCommonPage(): ShadowWebView {
        // Opened by a route, not by going back (the flag is global: another test may have gone back last)
        isRouteBackSubject.onNext(false)
        // WebViews are kept per key across activities: pages of other tests may have left one
        X5WebViewKit.destroyAll()
        // setup() takes the activity through create, start and resume, so setContent below
        // composes at once.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            nav = rememberNavController()
            // Handed to the state before NavHost composes; navigation("/home") in the first test
            // is expected to move this controller.
            state.navController = nav
            CompositionLocalProvider(LocalClientState provides state) {
                NavHost(nav, startDestination = "webview?path={path}") {
                    composable("webview?path={path}", listOf(navArgument("path") { defaultValue = "/notice/list" })) {
                        WebViewCommonSimplePage()
                    }
                    // An empty destination that gives navigation("/home") somewhere to land;
                    // "/noSuchPage" has none and is reported as JsSdkInvalidAction.
                    composable("home") {}
                }
            }
        }
        // Lets the composition run, so the page has created and registered its WebView before it
        // is looked up.
        idle()
        // Fails with a NullPointerException if the page registered no WebView under commonKey; the
        // cast lets Robolectric's WebView shadow apply.
        return shadowOf(X5WebViewKit.findWebView(X5WebViewKit.commonKey)!!.view as android.webkit.WebView)
    }

    /** What WeChatKit hands to the WeChat SDK; WeChat is not installed, so every request answers false. */
    private val weChatRequests = CopyOnWriteArrayList<BaseReq>()

    private fun recordWeChatRequests() {
        // A dynamic proxy over IWXAPI: sendReq records its request and returns false, as an SDK
        // with no WeChat installed would; every other method returns null.
        val api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name != "sendReq") null else { weChatRequests.add(args[0] as BaseReq); false }
        }
        // The null receiver works because the field is static; every later WeChatKit request goes
        // to the proxy until tearDown clears it.
        WeChatKit::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null, api)
    }

    /** The page's answer to [task], once the task's IO work has settled it. */
    private fun answer(web: ShadowWebView, task: String): String {
        // Polls at most 250 times with 20 ms sleeps (about 5 s), looking for the id in quotes, so
        // for "task-7" an answer to "task-70" does not count.
        repeat(250) { if (!web.lastEvaluatedJavascript.contains("\"$task\"")) { Thread.sleep(20); idle() } }
        // Returned even when nothing matched, so the caller's assertion fails and shows the last
        // script.
        return web.lastEvaluatedJavascript
    }

    @After
    fun tearDown() {
        X5WebViewKit.destroyAll()
        // Clears the recorder so a later test reaches WeChatKit without it.
        WeChatKit::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun pageLoadsItsPathAndTheBridgeActs() {
        val web = openCommonPage()
        // quote wraps and escapes the URL as a JSON string, which is how the page script embeds
        // it.
        val url = JSONObject.quote("http://127.0.0.1:8080/v1.0/notice/list")
        assertEquals("window.location.replace($url);", web.lastEvaluatedJavascript)

        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
        // Subscribed before the call, so the observer catches the single emission carrying the
        // reason text.
        val invalid = state.onWebViewInvalidTokenRequest.test()
        jsSdk.invalidToken("expired")
        invalid.assertValue("expired")

        jsSdk.toggleTabbarVisible(true)
        // The subject is global, so its latest value is read right after each toggle.
        assertEquals(true, isShowBottomBarSubject.value)
        jsSdk.toggleTabbarVisible(false)
        assertEquals(false, isShowBottomBarSubject.value)

        jsSdk.navigation("/home")
        // Navigation is posted to the main thread; without idle the destination would not have
        // changed yet.
        idle()
        assertEquals("home", nav.currentDestination?.route)
    }

    @Test
    fun tasksAnswerThePageAndUnknownActionsAreCaught() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
        // Both the unknown action and the unknown route below land here instead of throwing to the
        // caller.
        val errors = state.exceptionQueue.test()

        jsSdk.taskDispatch("task-1", "getMapList", null)
        idle()
        val js = web.lastEvaluatedJavascript
        assertTrue(js, js.contains("skybirdFactory.callback?.taskResolve"))
        // The answer is an object literal; here the map key 'baidu' reports false because no such
        // map app is installed under Robolectric.
        assertTrue(js, js.contains("taskResolve(\"task-1\", {") && js.contains("'baidu': false"))

        // A share goes to WeChat; WeChat isn't here, so the page hears that it failed
        jsSdk.taskDispatch("task-6", "shareToSession", "data:image/png;base64,iVBORw0KGgo=")
        // A share runs off the main thread, so this waits up to 50 rounds of 20 ms for task-6 to
        // appear.
        repeat(50) { if (!web.lastEvaluatedJavascript.contains("task-6")) { Thread.sleep(20); idle() } }
        assertTrue(web.lastEvaluatedJavascript.contains("taskReject(\"task-6\", \"分享失败\")"))

        // With the route below this yields exactly two errors, in order, so values()[0] is the
        // unknown action's.
        jsSdk.taskDispatch("task-3", "noSuchAction", "")
        jsSdk.navigation("/noSuchPage")
        errors.assertValueCount(2)
        assertTrue(errors.values().all { it is JsSdkInvalidAction })
        assertEquals("无效的操作：noSuchAction", errors.values()[0].message)
    }

    @Test
    fun shareTasksSendThePageImageToTheirWeChatScene() {
        val stub = BackendStub()
        // start() returns the stub's base URL, which the share URLs below are built from.
        val base = stub.start()
        try {
            val web = openCommonPage()
            val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
            recordWeChatRequests()
            // Casts the i-th recorded request; the fails-fast cast also checks that a share sends
            // SendMessageToWX.Req.
            fun sent(i: Int) = weChatRequests[i] as SendMessageToWX.Req
            fun image(i: Int) = (sent(i).message.mediaObject as WXImageObject).imageData

            // Favorite (scene 2) from a data URL: its own bytes, no download
            jsSdk.taskDispatch("task-7", "shareToFavorite", "data:image/png;base64,iVBORw0KGgo=")
            // Still rejected, because the proxy answers false to every sendReq.
            assertTrue(answer(web, "task-7").contains("taskReject(\"task-7\", \"分享失败\")"))
            assertEquals(2, sent(0).scene)
            // A data URL's payload is decoded and sent as is: the image bytes equal the Base64
            // decode of "iVBORw0KGgo=".
            assertArrayEquals(Base64.getDecoder().decode("iVBORw0KGgo="), image(0))

            // Timeline (scene 1) from a picture the backend serves: the downloaded bytes
            jsSdk.taskDispatch("task-8", "shareToTimeline", "$base/img/share.png")
            assertTrue(answer(web, "task-8").contains("taskReject(\"task-8\", \"分享失败\")"))
            assertEquals(1, sent(1).scene)
            // Compared with a second fetch of the same URL, so the test does not depend on the
            // picture's contents.
            assertArrayEquals(URL("$base/img/share.png").readBytes(), image(1))

            // A picture that can't be downloaded never reaches WeChat
            jsSdk.taskDispatch("task-9", "shareToFavorite", "$base/no-such-picture.png")
            assertTrue(answer(web, "task-9").contains("taskReject(\"task-9\", \"分享失败 url 不可用\")"))
            // Still two: the failed download is rejected before any sendReq.
            assertEquals(2, weChatRequests.size)
        } finally {
            stub.stop()
        }
    }

    @Test
    fun wxpayHandsThePayFieldsToWeChat() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
        recordWeChatRequests()

        // The page's "package" field becomes PayReq.packageValue; the other six fields map by
        // name.
        val data = """{"appId":"wx1","partnerId":"p2","prepayId":"wx3","nonceStr":"n4","package":"Sign=WXPay","timeStamp":"1700000000","sign":"s5"}"""
        jsSdk.taskDispatch("task-2", "wxpay", data)
        idle()
        // single() also proves exactly one request was sent.
        val req = weChatRequests.single() as PayReq
        assertEquals(listOf("wx1", "p2", "wx3", "n4", "Sign=WXPay", "1700000000", "s5"),
            listOf(req.appId, req.partnerId, req.prepayId, req.nonceStr, req.packageValue, req.timeStamp, req.sign))
        // WeChat took nothing: the page hears so
        assertTrue(web.lastEvaluatedJavascript.contains("taskReject(\"task-2\", \"请安装微信或允许获取应用列表信息\")"))
    }

    @Test
    fun cameraRequestOpensTheCameraAndItsResultAnswersThePage() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk

        // Duration is given in seconds: 15 becomes 15000 ms in cameraMaxDurationSubject.
        jsSdk.taskDispatch("task-4", "camera", """{"type":"video","duration":15}""")
        idle()
        // Pops the intent the page's launcher started, so it can be answered below.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CameraActivity::class.java.name, request.component?.className)
        assertEquals(CameraShotType.Video, cameraTypeSubject.value)
        assertEquals(15000, cameraMaxDurationSubject.value)

        val shot = Intent().putExtra("uri", "content://media/external/video/media/7").putExtra("size", 99)
            .putExtra("type", "video").putExtra("ext", "mp4").putExtra("duration", 4000)
        // Delivers the result to the launcher that started the camera; its extras become the
        // fields of the resolved object.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shot)
        idle()
        val js = web.lastEvaluatedJavascript
        assertTrue(js, js.contains("taskResolve(\"task-4\", {") && js.contains("uri: \"content://media/external/video/media/7\"") &&
            js.contains("size: 99") && js.contains("type: 'video'") && js.contains("duration: 4000"))

        jsSdk.taskDispatch("task-5", "camera", """{"type":"image","duration":10}""")
        idle()
        // A cancelled result with no extras is rejected with "CANCEL".
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        idle()
        assertTrue(web.lastEvaluatedJavascript.contains("taskReject(\"task-5\", \"CANCEL\")"))
    }

    @Test
    fun photoPickerRequestOpensThePickerAndItsResultAnswersThePage() {
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk

        // multiple false overrides maxCount 5, giving a picker limit of 1.
        jsSdk.taskDispatch("task-6", "photoPicker", """{"media":"image","multiple":false,"maxCount":5}""")
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PickActivity::class.java.name, request.component?.className)
        assertEquals(1, pickerMaxCountSubject.value)

        // The picker's media JSON is passed into the answer verbatim, as the final assertion
        // checks.
        val media = """[{"uri":"content://media/external/images/media/2","size":200,"type":"image","ext":"png"}]"""
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("media", media).putExtra("count", 1))
        idle()
        val js = web.lastEvaluatedJavascript
        assertTrue(js, js.contains("taskResolve(\"task-6\", {") && js.contains("count: 1") && js.contains("media: $media"))
    }

    /** Signs 13800000001 in on [stub] (the app's SMS login), as the state's user; returns the login's reply. */
    private fun signIn(stub: BackendStub): AdminSignMobileLoginClientInfo {
        // Points the app's API calls at the stub; runBlocking waits for the suspend calls, and the
        // SMS code is read back from what the stub recorded.
        state.backendUrlStart = stub.start()
        val info = runBlocking {
            state.adminSundrySendSms("13800000001")
            state.adminSignMobileLogin("13800000001", stub.lastSmsCode("13800000001")!!)!!.data!!
        }
        // The login reply's factoryAppId becomes the token later calls send.
        state.token = info.factoryAppId!!
        return info
    }

    @Test
    fun uploadMediaPutsThePictureToTheUrlThePageSigned() {
        val stub = BackendStub()
        signIn(stub)
        // Sends OSS traffic to the stub; reset in finally so other tests see no override.
        OssKit.endpointOverride = state.backendUrlStart
        try {
            val web = openCommonPage()
            // The page signs the PUT URL with the key that ossTmpAuth gave it (query credentials)
            val url = state.ossPutUrl(activity, "xiaoniao/page/a.png")
            val file = File.createTempFile("pick", ".png").apply {
                // An 8×4 PNG written to a temp file serves as the picked picture.
                outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, it) }
            }
            (web.getJavascriptInterface("skybirdFactory") as JsSdk).taskDispatch("task-10", "uploadMedia",
                """{"uri":"${file.path}","ossUrl":"$url","contentType":"image/png"}""")
            // A successful upload resolves with the local file path, not the OSS URL.
            assertTrue(answer(web, "task-10").contains("taskResolve(\"task-10\", \"${file.path}\")"))
            // Reading the same key back from the stub shows the stored bytes match the file.
            assertArrayEquals(file.readBytes(), URL("${state.backendUrlStart}/xiaoniao/page/a.png").readBytes())
        } finally {
            OssKit.endpointOverride = null
            stub.stop()
        }
    }

    @Test
    fun refusedUploadAndMissingDownloadAreNotAnsweredAsDone() {
        val stub = BackendStub()
        val base = stub.start()
        try {
            val web = openCommonPage()
            val sdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
            val file = File.createTempFile("pick", ".mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
            // An unsigned PUT is refused (403), and nothing stands at none.png (404)
            sdk.taskDispatch("task-11", "uploadMedia", """{"uri":"${file.path}","ossUrl":"$base/xiaoniao/page/b.mp4","contentType":"video/mp4"}""")
            sdk.taskDispatch("task-12", "download", """{"url":"$base/xiaoniao/page/none.png","type":"image"}""")
            // No answer quotes exactly "task-1", so this waits all 250 rounds, giving both tasks
            // time to finish, then checks that neither task-11 nor task-12 was resolved.
            val js = answer(web, "task-1")
            assertFalse(js, js.contains("taskResolve(\"task-1"))
        } finally {
            stub.stop()
        }
    }

    @Test
    fun imTasksSendListCleanAndDeleteConversations() {
        val stub = BackendStub()
        val info = signIn(stub)
        val web = openCommonPage()
        val jsSdk = web.getJavascriptInterface("skybirdFactory") as JsSdk
        // as MainActivity and the login reply do
        ImKit.initTxIMSDK(activity)
        // The user id and signature come from the login reply's imSig.
        ImKit.login(info.imSig!!.userId, info.imSig!!.sig)
        // runs the main thread's tasks one by one until the app has told the page something with [text]
        fun heard(text: String): String {
            // Runs tasks one at a time and checks after each, so a later script cannot replace the
            // sought one before it is read; sleeps 10 ms when the looper is idle, for at most 300
            // rounds.
            val looper = shadowOf(Looper.getMainLooper())
            repeat(300) {
                if (web.lastEvaluatedJavascript.contains(text)) return web.lastEvaluatedJavascript
                if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            }
            return web.lastEvaluatedJavascript
        }
        fun ask(uuid: String, action: String, data: String): String {
            jsSdk.taskDispatch(uuid, action, data)
            return heard("\"$uuid\"")
        }
        // A fresh nanoTime id makes each listing wait for its own answer; the regex takes the
        // object after the id up to the closing ");".
        fun conversations() = JSONObject(Regex("taskResolve\\(\"list\\d+\", (.*)\\);")
            .find(ask("list${System.nanoTime()}", "getConversationList", """{"nextSeq":"0","count":10}"""))!!.groupValues[1])
            .getJSONArray("conversations")

        // The message id returned starts with the sender's id, "u1-".
        assertTrue(ask("send", "sendTextMessage", """{"receiver":"u2","text":"样品已寄出"}""").contains("taskResolve(\"send\", \"u1-"))
        val sent = conversations().getJSONObject(0)
        // The conversation id is "c2c_" followed by the peer's id.
        assertEquals("c2c_u2", sent.getString("conversationID"))
        assertEquals("样品已寄出", sent.getJSONObject("lastMessage").getString("data"))

        // 李小姐 (u2) answers: the page hears the message, and the conversation counts it unread
        ImCloud.send("u2", "u1", V2TIMManager.getMessageManager().createTextMessage("收到，谢谢"), null)
        assertTrue(heard("onRecvNewMessage(").contains("\"data\":\"收到，谢谢\""))
        assertEquals(1, conversations().getJSONObject(0).getInt("unreadCount"))
        // Subscribed before cleaning, so it catches the unread count that remains, 0.
        val left = ImKit.onCleanConversationUnread.test()
        // Tasks that return nothing resolve with an empty second argument.
        assertTrue(ask("clean", "cleanConversationUnread", "u2").contains("taskResolve(\"clean\", )"))
        left.assertValue(0)
        assertEquals(0, conversations().getJSONObject(0).getInt("unreadCount"))

        assertTrue(ask("delete", "deleteConversation", "u2").contains("taskResolve(\"delete\", )"))
        assertEquals(0, conversations().length())
        // A second delete of the same conversation is rejected.
        assertTrue(ask("again", "deleteConversation", "u2").contains("taskReject(\"again\", \"no such conversation\")"))
        assertTrue(ask("login", "getLoginStatus", "").contains("taskResolve(\"login\", 1)"))
        stub.stop()
    }
}
