/*
 * Logs one fixed debug line under tag appsbf; TopMessageAction passes it as its callback.
 */
package com.fenvorio.appsbf.ui.page

import android.util.Log

internal object TestTopMessageLog : () -> Unit {
    override fun invoke() {
        Log.d("appsbf", "测试顶部消息")
    }
}
