package com.fenvorio.appsbf.ui.page

import android.content.Context
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState

private class DebugSettingShareQrImage(private val clientState: ClientState, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        clientState.launchIO {
            // Passes the launch block's receiver first, then the image URL and the context to
            // share from.
            ApiHttpClient.shareImage(
                this,
                "https://images.example/factory/app/pic/customer-qr.png",
                context,
            )
        }
    }
}
