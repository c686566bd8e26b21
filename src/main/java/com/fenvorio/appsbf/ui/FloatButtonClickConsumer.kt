/*
 * Dispatches float-button clicks by id. The customer ball opens a chat web view route, and the
 * feedback ball opens the feedback page unless it is already showing. Any other id is forwarded to
 * the current web view only when a factory is bound. The back-stack entry and the factory flag are
 * read from Compose State at click time, so each click sees the latest values.
 */
package com.fenvorio.appsbf.ui

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.WebViewClickFloatButtonEvent
import com.fenvorio.applib.X5WebViewKit
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.applib.ui.widget.APP_BALL_CUSTOMER
import com.fenvorio.applib.ui.widget.APP_BALL_FEEDBACK
import io.reactivex.rxjava3.functions.Consumer

class FloatButtonClickConsumer(
    private val clientState: ClientState,
    private val navBackStackEntryState: State<NavBackStackEntry?>,
    private val hasFactoryState: State<Boolean>
) : Consumer<Int> {
    override fun accept(buttonId: Int) {
        Log.d("appsbf", "onClickFloatButton $buttonId")
        if (buttonId == APP_BALL_CUSTOMER) {
            clientState.launchMain {
                val data = initConfigSubject.value
                // Falls back to a fixed id when the init config is not loaded yet or has no
                // serviceChat.
                val userId = data?.serviceChat ?: "97e8b59784428fcbaec5f5a033ee2856"
                // Builds the JSON text {"userId":"<id>"} by string concatenation, then Uri.encode
                // makes it safe to carry in the data query argument.
                val userIdJsonObjectString =
                    "{\"userId\":" + "\"" + userId + "\"" + "}"
                routeTo("webview_chatDetail?data=${Uri.encode(userIdJsonObjectString)}")
            }
        } else if (buttonId == APP_BALL_FEEDBACK) {
            val route = navBackStackEntryState.value?.destination?.route
            // Skip routing when the feedback page is already on top
            if (route != RouteItem.WebViewFloatBallPage.path) {
                // A second guard reads the current entry's path argument; a missing argument
                // defaults to an empty string, which does not block routing.
                val path = navBackStackEntryState.value?.arguments?.getString(
                    "path",
                    ""
                )
                if (path != "/feedback") {
                    clientState.launchMain {
                        routeTo("webview_floatBall?path=/feedback")
                    }
                }
            }
        } else {
            // For any other id with a factory bound, it emits a click event keyed by the current
            // web view key, or by commonKey when none is set; otherwise it requests the
            // unbind-factory dialog.
            if (hasFactoryState.value) {
                X5WebViewKit.onClickFloatButtonPublisher.onNext(
                    WebViewClickFloatButtonEvent(
                        X5WebViewKit.currentKey.value ?: X5WebViewKit.commonKey,
                        buttonId ?: 0
                    )
                )
            } else {
                isShowUnbindFactoryDialogSubject.onNext(true)
            }
        }
    }
}
