/*
 * Starts a video call through TUICallKit to a fixed callee ID, attaching an offline push
 * description and a callback.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import com.tencent.qcloud.tuikit.TUICommonDefine
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit

internal class DebugSettingStartCall(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        // The call is placed right away on the instance returned for this context.
        TUICallKit.createInstance(context).call(
            "4b0c31d127dd9186f75d606f277c7da9", TUICallDefine.MediaType.Video,
            TUICallDefine.CallParams().apply {
                // Only the description is set on the offline push info.
                offlinePushInfo = TUICallDefine.OfflinePushInfo().apply {
                    desc = "通话"
                }
            },
            object : TUICommonDefine.Callback {
                // Errors and success are both ignored, as neither callback method has a body.
                override fun onError(errorCode: Int, errorMessage: String?) {
                }

                override fun onSuccess() {
                }
            },
        )
    }
}
