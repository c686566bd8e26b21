/*
 * Forwards a console message text to adminSundryErrorLog, unchanged, as its info.
 */
package com.fenvorio.applib.ui.widget

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.adminSundryErrorLog

suspend fun ClientState.consoleMessageErrorLog(log: String) {
    adminSundryErrorLog(info = log)
}
