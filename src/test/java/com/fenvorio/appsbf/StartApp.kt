package com.fenvorio.appsbf

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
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
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fenvorio.applib.VersionUpdater
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.js.JsSdk
import com.fenvorio.applib.loadClientState
import com.fenvorio.applib.saveClientState
import com.fenvorio.stubs.backend.BackendStub
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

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
 *   task:ACTION=DATA    dispatch a bridge task on the current page, as its script would, and print the script the app answered
 * Downloads the app enqueues are played as the system's download service would (Host.kt).
 * After the start and each step it prints the current route, the texts on screen and the intents the
 * app started, and saves a PNG of the screen under target/screens/. Not one of the tests: it runs
 * only by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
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
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        settle(2000)
        report(0, "start")
        val steps = System.getProperty("steps").orEmpty().split('|').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { i, step ->
            val name = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            var reply = ""
            when (name) {
                "tap" -> node(arg).performClick()
                "tapleft" -> tapLeftOf(arg)
                "scroll" -> scrollIntoView(arg)
                "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
                "sms" -> type(arg.substringBefore('='), stub.lastSmsCode(arg.substringAfter('=')) ?: error("no SMS sent to ${arg.substringAfter('=')}"))
                "wechat" -> answerWeChatAuth(context, base, arg.substringBefore('='), arg.substringAfter('=', "login"))
                "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                "wait" -> {}
                "route" -> ShortcutIcon.routeToEvent.onNext(arg)
                "stub" -> URL(URI("http", base.substringAfter("//"), "/stub/" + arg.substringBefore('?'), arg.substringAfter('?', "").ifEmpty { null }, null)
                    .toASCIIString()).openConnection().let { it as HttpURLConnection }
                    .run { requestMethod = "POST"; reply = "  stub: " + (if (responseCode < 400) inputStream else errorStream).reader().readText() }
                "task" -> rule.runOnUiThread { (page().getJavascriptInterface("skybirdFactory") as JsSdk).taskDispatch("step-${i + 1}", arg.substringBefore('='), arg.substringAfter('=', "")) }
                else -> error("unknown step $step")
            }
            settle(if (name == "wait") arg.toLong() else 1500)
            report(i + 1, step)
            if (name == "task") reply = "  answer: " + page().lastEvaluatedJavascript
            if (reply.isNotEmpty()) println(reply)
        }
        stub.stop()
    }

    private fun node(text: String) = rule.onAllNodes(hasText(text) or hasContentDescription(text)).onFirst()

    // The nearest clickable node on the text's row whose right edge is left of the text
    private fun tapLeftOf(text: String) {
        val t = node(text).fetchSemanticsNode().boundsInRoot
        val left = rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
            .filter { it.boundsInRoot.right <= t.left && it.boundsInRoot.top < t.bottom && it.boundsInRoot.bottom > t.top }
            .maxByOrNull { it.boundsInRoot.right } ?: error("nothing clickable left of $text")
        rule.onAllNodes(hasClickAction(), useUnmergedTree = true).filterToOne(SemanticsMatcher("left of $text") { it.id == left.id })
            .performClick()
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

    private fun page() = shadowOf(X5WebViewKit.findWebView(X5WebViewKit.currentKey.value!!)!!.view as android.webkit.WebView)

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
                playDownloads(context, downloads)
                rule.mainClock.advanceTimeBy(100)
                Thread.sleep(50)
                rule.waitForIdle()
                left -= 100
            }
            left = 500
        } while (texts() != before && --rounds > 0)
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

    private fun report(index: Int, step: String) {
        val route = ShadowLog.getLogsForTag("appsbf").map { it.msg }.lastOrNull { it.startsWith("当前路由：") }?.removePrefix("当前路由：")
        val file = File(File("target/screens").apply { mkdirs() }, "%02d.png".format(index))
        // Read first: reading waits until every window (dialogs too) is composed
        val shown = texts()
        rule.runOnUiThread {
            val views = windowViews()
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
        val started = generateSequence { shadowOf(context).nextStartedActivity }
            .joinToString("") { "\n  started: action=${it.action} type=${it.type} data=${it.data}" }
        println("[$index] $step\n  route: $route\n  texts: ${shown.joinToString(" | ")}$started\n  screen: ${file.path}")
    }
}
