/*
 * Forwards a received-error message unchanged to adminSundryErrorLog as its info.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSundryErrorLog

suspend fun ClientState.receivedErrorLog(logMsg: String) {
    adminSundryErrorLog(info = logMsg)
}
