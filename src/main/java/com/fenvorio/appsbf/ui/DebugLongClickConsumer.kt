/*
 * Handles a long press on a float button: outside release builds, a long press on the customer
 * ball opens the debug route via the client state's main-scope launcher.
 */
package com.fenvorio.appsbf.ui

import android.content.Context
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.widget.APP_BALL_CUSTOMER
import com.fenvorio.appsbf.R
import io.reactivex.rxjava3.functions.Consumer

class DebugLongClickConsumer(
    private val context: Context,
    private val clientState: ClientState
) : Consumer<Int> {
    override fun accept(buttonId: Int) {
        val appMode = context.getString(R.string.app_mode)
        // Reads the app_mode string resource, so a release build ignores every long press before
        // checking the button id.
        if (appMode == "release") {
            return
        }
        if (buttonId == APP_BALL_CUSTOMER) {
            clientState.launchMain {
                routeSuspend(RouteItem.Debug)
            }
        }
    }
}
