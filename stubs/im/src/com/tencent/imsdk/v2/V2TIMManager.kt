// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
package com.tencent.imsdk.v2

abstract class V2TIMManager {
    companion object {
        private val offlinePushManager = object : V2TIMOfflinePushManager() {}

        @JvmStatic
        fun getOfflinePushManager(): V2TIMOfflinePushManager = offlinePushManager
    }
}
