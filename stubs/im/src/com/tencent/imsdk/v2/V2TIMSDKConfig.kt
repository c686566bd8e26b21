// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
package com.tencent.imsdk.v2

class V2TIMSDKConfig {
    internal var listener: V2TIMLogListener? = null

    fun setLogListener(logListener: V2TIMLogListener) {
        listener = logListener
    }

    companion object {
        const val V2TIM_LOG_ERROR = 6
    }
}

abstract class V2TIMLogListener {
    open fun onLog(logLevel: Int, logContent: String) {}
}
