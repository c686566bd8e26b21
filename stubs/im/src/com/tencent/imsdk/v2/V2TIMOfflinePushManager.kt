// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
// With no IM SDK there is no push channel to switch: both calls answer success at once.
package com.tencent.imsdk.v2

abstract class V2TIMOfflinePushManager {
    open fun doForeground(callback: V2TIMCallback?) {
        callback?.onSuccess()
    }

    open fun doBackground(unreadCount: Int, callback: V2TIMCallback?) {
        callback?.onSuccess()
    }
}
