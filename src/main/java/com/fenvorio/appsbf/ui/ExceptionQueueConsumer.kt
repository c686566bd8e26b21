/*
 * Consumes queued throwables: every one is logged with its full stack trace, and only
 * ApiHttpException messages that are non-empty reach the user through cs.tip.
 */
package com.fenvorio.appsbf.ui

import android.util.Log
import com.fenvorio.applib.ApiHttpException
import com.fenvorio.applib.ClientState
import io.reactivex.rxjava3.functions.Consumer

/**
 * 异常队列：记入日志；后台返回的错误信息提示给用户
 */
internal class ExceptionQueueConsumer(
    private val cs: ClientState
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("appsbf-exception", e.stackTraceToString())
        if (e is ApiHttpException) {
            e.message?.takeIf { it.isNotEmpty() }?.let { cs.tip(it) }
        }
    }
}
