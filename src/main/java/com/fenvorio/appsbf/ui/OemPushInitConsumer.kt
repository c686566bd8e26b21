/*
 * Sets up OEM push when it receives true: it registers a token callback, then starts push
 * initialization with the given context.
 */
package com.fenvorio.appsbf.ui

import android.content.Context
import android.util.Log
import com.fenvorio.applib.BrandUtil
import com.fenvorio.applib.im.PushCallback
import com.fenvorio.applib.im.TUIOfflinePushErrorBean
import com.fenvorio.appsbf.im.OEMPushSetting
import io.reactivex.rxjava3.functions.Consumer

class OemPushInitConsumer(
    private val context: Context
) : Consumer<Boolean> {
    override fun accept(value: Boolean) {
        // Only true starts setup; false does nothing.
        if (value) {
            // The callback is installed before initPush runs; each token it receives is registered
            // together with BrandUtil's business id, while token errors are only logged.
            OEMPushSetting.setPushCallback(object : PushCallback {
                override fun onTokenCallback(token: String) {
                    OEMPushSetting.register(BrandUtil.getBusinessId(), token)
                }

                override fun onTokenErrorCallBack(errorBean: TUIOfflinePushErrorBean) {
                    Log.d("appsbf", "onTokenErrorCallBack: $errorBean")
                }
            })
            OEMPushSetting.initPush(context)
            Log.d("appsbf", "已成功初始化OEMPush")
        }
    }
}
