package com.fenvorio.appsbf

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.core.content.contentValuesOf
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.CameraActivity
import com.fenvorio.applib.MediaStand
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.cameraRouteEventSubject
import com.fenvorio.applib.js.JsSdk
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.applib.ui.camera.CameraShotType
import com.fenvorio.applib.ui.camera.cameraContentUriSubject
import com.fenvorio.applib.ui.camera.cameraViewTypeSubject
import com.fenvorio.applib.ui.locationManagerBehavior
import com.fenvorio.stubs.backend.BackendStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import kotlin.concurrent.thread

/**
 * The start command (README): starts the backend stand-in, points the app's saved settings at it,
 * launches MainActivity under Robolectric and plays the steps given in -Dsteps, separated by '|':
 *   tap:TEXT            click the node whose text or content description is TEXT
 *   tapleft:TEXT        click the clickable control just left of TEXT (a check circle with no text)
 *   scroll:TEXT         swipe the screen until TEXT is in view (before a tap on it)
 *   type:FIELD=VALUE    type VALUE into the field whose text or placeholder is FIELD
 *   sms:FIELD=PHONE     type the last SMS code the stand-in sent to PHONE
 *   wechat:PHONE[=STATE] WeChat answers the app's authorization (state login unless given) for PHONE's
 *                       WeChat user, with the code the stand-in issues (Host.kt)
 *   back                press back
 *   wait:MS             let the app run for MS milliseconds
 *   route:PATH          open a route
 *   stub:PATH           POST to the backend stand-in's /stub/PATH (e.g. im?to=PHONE&from=PHONE&text=TEXT) and print its reply
 *   task:ACTION=DATA    dispatch a bridge task on the current page, as its script would
 *   allow               grant the permissions the screen asked for, as the system's dialog would
 *   tapon:TEXT          click the clickable control drawn over TEXT (a picture's select circle)
 *   shot                the camera's photo: an image file put in the album, handed to the camera page
 *   scan:TEXT           the camera's part in a scan: a preview frame with a QR code of TEXT (ScanCamera)
 *   pick                the system's content picker answers the app's request with the album's newest picture
 *   swipeleft:TEXT      swipe the row that holds TEXT to the left (a toy row's buttons)
 *   gps:LAT,LNG         the phone's location providers get that fix
 *   call:METHOD=ARG;;ARG call the page's skybirdFactory METHOD on the bridge's thread and print what it returned
 * {base} in a step stands for the backend stand-in's address, {oss:KEY} for KEY's PUT URL on it, presigned
 * with a key that admin/sundry/ossTmpAuth issues to the signed-in user, as a page signs its uploads.
 * Downloads the app enqueues are played as the system's download service would (Host.kt).
 * After the start and each step it prints the current route and the texts on screen, and saves a
 * PNG of the screen under target/screens/. Not one of the tests: it runs only by name.
 * An activity of the app that the app starts (camera, picker) is launched with its intent, the steps
 * act on it, and when it finishes its result goes back to the activity that asked; another program's
 * intent is printed. What the app last answered the page's script is printed when it changes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private companion object {
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    }

    @get:Rule
    val rule = createEmptyComposeRule()
    private val stub = BackendStub()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val downloads = HashSet<Long>()

    @Test
    fun start() {
        val base = stub.start()
        context.saveClientState(context.loadClientState().apply {
            backendUrlStart = base
            webUrlStart = base
        })
        VersionUpdater.updateJsonUrl = "$base/update.json"
        OssKit.endpointOverride = base
        // Normal permissions are granted at install
        shadowOf(context).grantPermissions(
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE)
        // The phone's network reaches the internet (the app's image loader asks before it fetches)
        val network = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        addAlbum()
        addBackCamera()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        screens += screen(scenario, null, null)
        settle(2000)
        println("[0] start")
        follow()
        report(0)
        val steps = System.getProperty("steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step ->
            val name = step.substringBefore(':')
            val arg = Regex("\\{oss:([^}]+)}").replace(step.substringAfter(':', "").replace("{base}", base)) { context.loadClientState().ossPutUrl(context, it.groupValues[1]) }
            var reply = ""
            when (name) {
                "tap" -> node(arg).performClick()
                "tapleft" -> tapLeftOf(arg)
                "scroll" -> scrollIntoView(arg)
                "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
                "sms" -> type(arg.substringBefore('='), stub.lastSmsCode(arg.substringAfter('=')) ?: error("no SMS sent to ${arg.substringAfter('=')}"))
                "wechat" -> answerWeChatAuth(context, base, arg.substringBefore('='), arg.substringAfter('=', "login"))
                "back" -> (top() as ComponentActivity).onBackPressedDispatcher.onBackPressed()
                "wait" -> {}
                "route" -> ShortcutIcon.routeToEvent.onNext(arg)
                "stub" -> URL(URI("http", base.substringAfter("//"), "/stub/" + arg.substringBefore('?'), arg.substringAfter('?', "").ifEmpty { null }, null)
                    .toASCIIString()).openConnection().let { it as HttpURLConnection }
                    .run { requestMethod = "POST"; reply = "  stub: " + (if (responseCode < 400) inputStream else errorStream).reader().readText() }
                "task" -> rule.runOnUiThread { (page().getJavascriptInterface("skybirdFactory") as JsSdk).taskDispatch("step-${i + 1}", arg.substringBefore('='), arg.substringAfter('=', "")) }
                "allow" -> allow()
                "tapon" -> tapOn(arg)
                "shot" -> shot()
                "scan" -> scanCode(top(), arg) { settle(100) }
                "pick" -> pick()
                "swipeleft" -> node(arg).performTouchInput { swipeLeft(centerX, centerX - 250.dp.toPx(), 300) }
                "gps" -> gps(arg)
                "call" -> reply = "  returned: " + call(arg)
                else -> error("unknown step $step")
            }
            settle(if (name == "wait") arg.toLong() else 1500)
            println("[${i + 1}] $step")
            if (reply.isNotEmpty()) println(reply)
            follow()
            report(i + 1)
        }
        stub.stop()
    }

    /** An activity on the screen: the bottom one is MainActivity; the others were started for a result by [caller]. */
    private class Screen(val scenario: ActivityScenario<*>, val activity: Activity, val caller: Activity?, val intent: Intent?)

    private fun <A : Activity> screen(scenario: ActivityScenario<A>, caller: Activity?, intent: Intent?): Screen {
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        return Screen(scenario, activity, caller, intent)
    }

    private val screens = mutableListOf<Screen>()
    private var asking: Pair<Activity, Intent>? = null
    private var picking: Pair<Activity, Intent>? = null
    private var answered: String? = null
    private var toasts = 0

    private fun top() = screens.last().activity

    // What the app started in the step: an activity of its own is launched as Android would (the one that
    // asked stopped below it), another program's intent is printed. A finished activity is closed and its
    // result goes back to the activity that asked, which resumes.
    private fun follow() {
        val started = shadowOf(context)
        while (true) {
            val intent = started.nextStartedActivityForResult?.intent ?: break
            started.nextStartedActivity
            if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
                asking = top() to intent
                println("  asks for permissions: ${intent.getStringArrayExtra(PERMISSION_NAMES)!!.joinToString()}")
                continue
            }
            if (intent.action == Intent.ACTION_GET_CONTENT) picking = top() to intent
            if (intent.component?.packageName != context.packageName) {
                println("  started another program: action=${intent.action} type=${intent.type} data=${intent.data}")
                continue
            }
            val caller = screens.last()
            caller.scenario.moveToState(Lifecycle.State.CREATED)
            screens += screen(ActivityScenario.launchActivityForResult<Activity>(intent), caller.activity, intent)
            println("  started ${intent.component?.className}")
            settle(1500)
        }
        while (screens.size > 1 && top().isFinishing) {
            val done = screens.removeAt(screens.size - 1)
            if (asking?.first === done.activity) asking = null
            val result = done.scenario.result
            shadowOf(done.caller).receiveResult(done.intent, result.resultCode, result.resultData)
            screens.last().scenario.moveToState(Lifecycle.State.RESUMED)
            done.scenario.close()
            println("  ${done.activity.javaClass.simpleName} finished: result ${result.resultCode} ${result.resultData?.extras?.let { e -> e.keySet().associateWith { e.get(it) } }}")
            settle(1500)
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { ShadowToast.shownToastCount() != toasts }?.let {
            toasts = ShadowToast.shownToastCount()
            println("  toast: $it")
        }
        val answer = runCatching { page().lastEvaluatedJavascript }.getOrNull()
        if (answer != answered) {
            answered = answer
            println("  page answered: $answer")
        }
    }

    // The current page's WebView (Robolectric's, under X5)
    private fun page() = shadowOf(X5WebViewKit.findWebView(X5WebViewKit.currentKey.value!!)!!.view as android.webkit.WebView)

    // The system's permission dialog answered 允许: the permissions are granted and the dialog's result
    // goes back to the activity that asked
    private fun allow() {
        val (activity, intent) = asking ?: error("no permission asked")
        // Granted, the camera page binds CameraX, which has no camera here (the app's startCamera throws)
        check(activity !is CameraActivity) { "the camera page's permission stays unanswered: CameraX has no camera under Robolectric; shot takes the photo" }
        asking = null
        val names = intent.getStringArrayExtra(PERMISSION_NAMES)!!
        shadowOf(context).grantPermissions(*names)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra(PERMISSION_NAMES, names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
    }

    // A few small files in the phone's album, in a media store (MediaStand, Robolectric has none), as the
    // media scanner would list them: two pictures and a video (a few bytes, Robolectric decodes no video: its
    // first frame, a picture in its colour, is handed to Robolectric's retriever)
    private fun addAlbum() {
        Robolectric.setupContentProvider(MediaStand::class.java, "media")
        listOf("jpg" to "image/jpeg", "png" to "image/png", "mp4" to "video/mp4")
            .forEach { (ext, mime) -> shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(ext, mime) }
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "VID_0001.mp4", Color.rgb(153, 51, 204))
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", "IMG_0002.jpg", Color.rgb(255, 141, 26))
        picture = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/WeiXin/", "wx_0003.png", Color.rgb(4, 163, 252))
    }

    private var media = 0
    private lateinit var picture: Uri

    // The system's content picker answered with the album's newest picture: RESULT_OK and its uri
    private fun pick() {
        val (activity, intent) = picking ?: error("no content picker asked")
        picking = null
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, Intent().setData(picture))
    }

    // The fix a device's GPS would give, on the location manager the app uses
    private fun gps(fix: String) {
        val (lat, lng) = fix.split(',').map { it.trim().toDouble() }
        shadowOf(locationManagerBehavior.value!!).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    // The page's direct bridge call METHOD=ARG;;ARG, on a thread of its own as the WebView's bridge
    // thread, while the main thread runs (canBack waits for it); arguments take the method's types
    private fun call(arg: String): String {
        val sdk = page().getJavascriptInterface("skybirdFactory")
        val args = if ('=' in arg) arg.substringAfter('=').split(";;") else emptyList()
        val method = sdk.javaClass.methods.first {
            it.name == arg.substringBefore('=') && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
        }
        val values: List<Any> = method.parameterTypes.zip(args) { type, a ->
            when (type) {
                Int::class.javaPrimitiveType -> a.toInt()
                Double::class.javaPrimitiveType -> a.toDouble()
                Boolean::class.javaPrimitiveType -> a.toBoolean()
                else -> a
            }
        }
        var result: Result<Any?>? = null
        val bridge = thread { result = runCatching { method.invoke(sdk, *values.toTypedArray()) } }
        while (bridge.isAlive) tick()
        return result!!.getOrThrow().toString()
    }

    // A file under target/media/ (its DATA path) and its row in the media store; the last one is the newest
    private fun addMedia(collection: Uri, folder: String, name: String, color: Int): Uri {
        val file = File("target/media/$folder$name").apply { parentFile!!.mkdirs() }
        val ext = name.substringAfter('.')
        val picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { out ->
            if (ext == "mp4") out.write(ByteArray(64))
            else picture.compress(if (ext == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, out)
        }
        return context.contentResolver.insert(collection, contentValuesOf(
            MediaStore.MediaColumns.DISPLAY_NAME to name, MediaStore.MediaColumns.RELATIVE_PATH to folder,
            MediaStore.MediaColumns.MIME_TYPE to MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext),
            MediaStore.MediaColumns.SIZE to file.length(), MediaStore.MediaColumns.DATE_MODIFIED to System.currentTimeMillis() / 1000 + media++,
            MediaStore.MediaColumns.DATA to file.path, MediaStore.MediaColumns.WIDTH to 64, MediaStore.MediaColumns.HEIGHT to 64,
            MediaStore.MediaColumns.DURATION to if (ext == "mp4") 3000 else null,
        ))!!.also {
            // The phone's decoder gives the first frame for a time near the start; Robolectric's matches the
            // time exactly, so the frame stands at the 1 µs that the app asks for
            if (ext == "mp4") ShadowMediaMetadataRetriever.addFrame(context, it, 1, picture)
        }
    }

    // No frame comes from Robolectric's camera: the photo ImageCapture would save is a file made here, put
    // where the camera page saves one (Pictures/SkyBird), and handed to the page as its onImageSaved does
    private fun shot() {
        val uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/SkyBird/", "IMG_shot$media.jpg", Color.rgb(51, 255, 51))
        cameraViewTypeSubject.onNext(CameraShotType.Image)
        cameraContentUriSubject.onNext(uri)
        cameraRouteEventSubject.onNext("view")
    }

    // The clickable node drawn over TEXT's node (inside its bounds), such as a picture's select circle
    private fun tapOn(text: String) {
        val t = node(text).fetchSemanticsNode().boundsInRoot
        clickOne("on $text") { nodes -> nodes.firstOrNull { t.contains(it.boundsInRoot.center) } }
    }

    // Clicks the clickable node (of the unmerged tree) that [choose] picks from them all
    private fun clickOne(what: String, choose: (List<SemanticsNode>) -> SemanticsNode?) {
        val clickable = rule.onAllNodes(hasClickAction(), useUnmergedTree = true)
        val chosen = choose(clickable.fetchSemanticsNodes()) ?: error("nothing clickable $what")
        clickable.filterToOne(SemanticsMatcher(what) { it.id == chosen.id }).performClick()
    }

    private fun node(text: String) = rule.onAllNodes(hasText(text) or hasContentDescription(text)).onFirst()

    // The nearest clickable node on the text's row whose right edge is left of the text
    private fun tapLeftOf(text: String) {
        val t = node(text).fetchSemanticsNode().boundsInRoot
        clickOne("left of $text") { nodes ->
            nodes.filter { it.boundsInRoot.right <= t.left && it.boundsInRoot.top < t.bottom && it.boundsInRoot.bottom > t.top }
                .maxByOrNull { it.boundsInRoot.right }
        }
    }

    // Swipes a third of the screen at a time towards the text, until no parent cuts it off
    // (boundsInRoot is the part inside every parent, the bottom bar's inset included)
    private fun scrollIntoView(text: String) {
        val screen = rule.onAllNodes(isRoot()).onFirst().fetchSemanticsNode().boundsInRoot
        repeat(20) {
            val n = node(text).fetchSemanticsNode()
            val whole = Rect(n.positionInRoot, n.size.toSize())
            if (n.boundsInRoot.height >= whole.height - 1) return
            val dy = screen.height / 3 * (if (whole.top < n.boundsInRoot.top) 1 else -1)
            rule.onAllNodes(isRoot()).onFirst().performTouchInput { swipe(center, center + Offset(0f, dy), 300) }
            settle(500)
        }
        error("$text did not scroll into view")
    }

    private fun type(field: String, value: String) =
        rule.onAllNodes(hasSetTextAction() and (hasText(field, substring = true) or hasAnyPlaceholder(field)))
            .onFirst().performTextReplacement(value)

    // A field's placeholder is a child text node
    private fun hasAnyPlaceholder(text: String) =
        androidx.compose.ui.test.hasAnyDescendant(hasText(text))

    // Lets network replies arrive while the main clock runs, then goes on (up to 5 s) while the texts still change
    private fun settle(ms: Long) {
        var left = ms
        var rounds = 10
        do {
            val before = texts()
            while (left > 0) {
                tick()
                left -= 100
            }
            left = 500
        } while (texts() != before && --rounds > 0)
    }

    // 100 ms of the main clock, with a pause for network replies and other threads, and the downloads played
    private fun tick() {
        playDownloads(context, downloads)
        rule.mainClock.advanceTimeBy(100)
        Thread.sleep(50)
        rule.waitForIdle()
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun texts(): List<String> = rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { all(it) }
        .flatMap { n ->
            (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
                (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
        }.filter { it.isNotBlank() }.distinct()

    // Dialogs and popups live in windows of their own
    private fun windowViews(): List<View> {
        val type = Class.forName("android.view.WindowManagerGlobal")
        val global = type.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return type.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    }

    private fun report(index: Int) {
        val route = ShadowLog.getLogsForTag("appsbf").map { it.msg }.lastOrNull { it.startsWith("当前路由：") }?.removePrefix("当前路由：")
        val file = File(File("target/screens").apply { mkdirs() }, "%02d.png".format(index))
        // Read first: reading waits until every window (dialogs too) is composed
        val shown = texts()
        rule.runOnUiThread {
            // The top activity's window and those opened after it (dialogs, popups)
            val views = windowViews().let { all -> all.drop(all.indexOf(top().window.decorView).coerceAtLeast(0)) }
            val bmp = Bitmap.createBitmap(views.first().width, views.first().height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            for (v in views) {
                canvas.save()
                // Robolectric puts every window at 0,0: a smaller one (a dialog) is centred, as its window is
                canvas.translate((bmp.width - v.width) / 2f, (bmp.height - v.height) / 2f)
                v.draw(canvas)
                canvas.restore()
            }
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val activity = top().javaClass.simpleName.takeIf { it != "MainActivity" }?.let { " (on $it)" }.orEmpty()
        println("  route: $route$activity\n  texts: ${shown.joinToString(" | ")}\n  screen: ${file.path}")
    }
}
