// Stand-in for Tencent TUICallKit (com.tencent.qcloud.tuikit, not served): only the members the app calls.
// With no call SDK every call fails at once through the callback.
package com.tencent.qcloud.tuikit.tuicallkit

import android.content.Context
import com.tencent.qcloud.tuikit.TUICommonDefine
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine

class TUICallKit private constructor() {
    fun call(
        userId: String,
        mediaType: TUICallDefine.MediaType,
        params: TUICallDefine.CallParams?,
        callback: TUICommonDefine.Callback?,
    ) {
        callback?.onError(-1, "TUICallKit is not available")
    }

    companion object {
        fun createInstance(context: Context): TUICallKit = TUICallKit()
    }
}
