/*
 * Answers a page's location request, keyed by uuid, by locating the device through the hosting
 * Activity and replying to the current WebView in webviewDelegate. On success it resolves the task
 * for jssdkName with the coordinates. Otherwise it rejects the task with a message asking the user
 * to grant location permission.
 */
package com.fenvorio.applib.ui.widget

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.MutableState

import com.tencent.smtt.sdk.WebView
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.locate

import io.reactivex.rxjava3.functions.Consumer

internal class LocationPublisherConsumer(

    private val clientState: ClientState,

    private val context: Context,

    private val jssdkName: String,

    private val webviewDelegate: MutableState<WebView>,

    ): Consumer<String> {

    override fun accept(uuid: String) {

        clientState.launchMain {

            // A Context that is not an Activity cannot be located, so it yields null and leads to
            // the rejection branch.
            val activity = context as? Activity
            val location = if (activity != null) {
                activity.locate()
            } else {
                null
            }
            // The result is reported to the page in a separate main-thread task.
            if (location != null) {
                clientState.launchMain {
                    // The payload is a JavaScript object literal with unquoted keys. For latitude
                    // 31.2 and longitude 121.5, trimIndent gives { type: 'WGS84', lat: 31.2, lng:
                    // 121.5 }.
                    taskResolve(
                        webviewDelegate.value,
                        jssdkName,
                        uuid,
                        """
                            {
                                type: 'WGS84',
                                lat: ${location.latitude},
                                lng: ${location.longitude}
                            }
                        """.trimIndent(),
                    )
                }
            } else {
                clientState.launchMain {
                    taskReject(
                        webviewDelegate.value,
                        jssdkName,
                        uuid,
                        "请开放定位权限",
                    )
                }
            }
        }
    }
}
