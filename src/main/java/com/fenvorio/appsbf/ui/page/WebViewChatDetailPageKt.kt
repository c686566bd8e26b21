/*
 * Shows a chat detail page in a keyed web view and loads a chat URL built from the route's "data"
 * argument. When the start URL or that argument changes, it marks this key as current and parses
 * the argument as a JSON map. It then publishes the chat user id and replaces the web view's
 * location with a query built from the map. When it leaves through back navigation, it clears the
 * web view history, shows the floating bar and resets the published id.
 */
package com.fenvorio.appsbf.ui.page

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.isRouteBackSubject
import com.fenvorio.applib.isShowFloatingBarSubject
import com.fenvorio.applib.ui.widget.X5WebShell
import com.fenvorio.appsbf.ui.RouteItem
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject

private val webViewKey = X5WebViewKit.chatDetailKey

@Composable
fun WebViewChatDetailPage() {
    val state = LocalClientState.current
    val context = LocalContext.current
    val navBackStackEntry = state.router.currentBackStackEntryAsState()
    val isRouteBack by isRouteBackSubject.subscribeAsState(false)
    val webUrlStart by state.rememberWebUrlStart(webViewKey)
    // Keyed on the back stack entry, so the argument is read again whenever the entry changes.
    val data by remember(navBackStackEntry.value) {
        derivedStateOf {
            navBackStackEntry.value?.arguments?.getString("data")
        }
    }

    LaunchedEffect(key1 = webUrlStart, key2 = data) {
        X5WebViewKit.currentKey.onNext(webViewKey)
        // 异步更新
        if (data.isNullOrEmpty()) {
            // The current key is still set even when there is no data to load.
            return@LaunchedEffect
        }

        val route = navBackStackEntry.value?.destination?.route ?: return@LaunchedEffect
        // Loads only while this page's route is on top, so an effect that runs after navigating
        // away does nothing.
        if (route != RouteItem.WebViewChatDetail.path) {
            return@LaunchedEffect
        }

        val decodeData = Uri.decode(data)
        val pair = Json.decodeFromString<Map<String, String?>>(decodeData)
        // "userId" takes precedence: {"userId":"7","cid":"9"} gives cid 7.
        val cid = pair["userId"] ?: pair["cid"]

        // Published before the emptiness check, so subscribers see "" when no id is present.
        X5WebViewKit.chatDetailUserId.onNext(cid ?: "")

        if (cid.isNullOrEmpty()) {
            return@LaunchedEffect
        }

        val url = StringBuilder("")
        url.append("$webUrlStart/chat/detail?cid=${Uri.encode(cid)}")
        // Every other non-null entry, including "userId", is appended; values are decoded then
        // encoded, so "a%20b" becomes "a b" and is written back as "a%20b" rather than
        // double-encoded.
        pair.forEach { (key, value) ->
            if (key != "cid" && value != null) {
                val decodeValue = Uri.decode(value)
                url.append("&${Uri.encode(key)}=${Uri.encode(decodeValue)}")
            }
        }
        val toUrl = url.toString()

        Log.d("appsbf", "正在加载聊天页面 $toUrl")

        // Quote the URL as a JS string literal so parameter values cannot break out of it
        with(X5WebViewKit) { context.ensureWebView(webViewKey) }
            .evaluateJavascript("window.location.replace(${JSONObject.quote(toUrl)});", null)
    }

    DisposableEffect(key1 = Unit) {
        onDispose {

            // Other disposals keep the history and the published id.
            if (isRouteBack) {
                X5WebViewKit.clearHistory(webViewKey)
                isShowFloatingBarSubject.onNext(true)
                X5WebViewKit.chatDetailUserId.onNext("")
            }
        }
    }

    Column(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Renders the same keyed web view that the effect above navigates.
        X5WebShell(webViewKey)
    }
}
