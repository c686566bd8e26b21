/*
 * Clears all WebView cache through QbSdk for the main activity, then shows a success tip.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import com.tencent.smtt.sdk.QbSdk
import com.fenvorio.applib.ClientState
import com.fenvorio.appsbf.MainActivity

internal class ClearWebCacheAction(
    private val context: Context
) : suspend (ClientState) -> Unit {

    override suspend fun invoke(state: ClientState) {
        // Only a MainActivity context is accepted. Any other context ends the action silently,
        // with no cache cleared and no tip shown.
        val act = this.context as? MainActivity ?: return
        QbSdk.clearAllWebViewCache(act, true)
        state.tip("清理成功")
    }

}
