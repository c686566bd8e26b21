// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
package com.tencent.imsdk.v2

interface V2TIMCallback {
    fun onSuccess()
    fun onError(code: Int, desc: String)
}
