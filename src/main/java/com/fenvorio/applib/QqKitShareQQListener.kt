/*
 * Logs each QQ share callback at debug level under the tag appsbf and does nothing else.
 */
package com.fenvorio.applib

import android.util.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QqKitShareQQListener : IUiListener {
    override fun onComplete(p0: Any?) {
        Log.d("appsbf", "QQ onComplete")
    }

    override fun onError(error: UiError?) {
        // Safe calls print null for both fields when the SDK passes no error.
        Log.d("appsbf", "QQ onError ${error?.errorCode} ${error?.errorMessage}")
    }

    override fun onCancel() {
        Log.d("appsbf", "QQ onCancel")
    }

    override fun onWarning(code: Int) {
        Log.d("appsbf", "QQ onWarning $code")
    }
}
