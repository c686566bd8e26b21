/*
 * Routes the client to the QR scanner with isWeb=true in the query.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState

class RouteScanQrAction : suspend (ClientState) -> Unit {
    override suspend operator fun invoke(it: ClientState) {
        it.routeTo("scan_qrcode?isWeb=true")
    }
}
