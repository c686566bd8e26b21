/*
 * Receives Qzone share callbacks and ignores every one, so shareQQZone results are discarded.
 */
package com.fenvorio.applib

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QqKitShareQQZoneListener : IUiListener {
    override fun onCancel() {
    }

    override fun onComplete(p0: Any?) {
    }

    override fun onError(p0: UiError?) {
    }

    override fun onWarning(p0: Int) {
    }

}
