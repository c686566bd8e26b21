// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2, not served): only the members the app calls.
package com.tencent.imsdk.v2

interface V2TIMValueCallback<T> {
    fun onSuccess(t: T)
    fun onError(code: Int, desc: String)
}
