// Stand-in for Tencent TUICallKit (com.tencent.qcloud.tuikit, not served): only the members the app calls.
package com.tencent.qcloud.tuikit

class TUICommonDefine {
    interface Callback {
        fun onSuccess()
        fun onError(errorCode: Int, errorMessage: String?)
    }
}
