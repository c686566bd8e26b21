/*
 * Click handler that passes a ClearWebCacheAction, holding this context, to the client state's
 * launchMain on every click.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import com.fenvorio.applib.ClientState

internal class ClearCacheClick(
    private val clientState: ClientState,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        this.clientState.launchMain(ClearWebCacheAction(
            context = this.context
        ))
    }

}
