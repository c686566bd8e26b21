// Stand-in for OEMPushSetting of Tencent's TUIOfflinePush module (vendor push SDKs over the IM SDK,
// not served): only the members the app calls. No vendor push: no token is ever delivered.
package com.fenvorio.appsbf.im

import android.content.Context
import com.fenvorio.applib.im.PushCallback

object OEMPushSetting {
    private var callback: PushCallback? = null

    fun setPushCallback(callback: PushCallback) {
        this.callback = callback
    }

    fun register(businessId: Long, token: String) {
    }

    fun initPush(context: Context) {
    }
}
