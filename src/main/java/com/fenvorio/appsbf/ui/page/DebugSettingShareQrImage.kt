package com.fenvorio.appsbf.ui.page

import android.content.Context
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState

internal class DebugSettingShareQrImage(private val clientState: ClientState, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        clientState.launchIO {
            // The launch block's receiver shares the image URL from the given context.
            with(ApiHttpClient) {
                shareImage(
                    "https://images.example/factory/app/pic/customer-qr.png",
                    context,
                )
            }
        }
    }
}
