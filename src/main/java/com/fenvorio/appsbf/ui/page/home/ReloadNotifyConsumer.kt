/*
 * Handles each reload notification by calling whatever update function the state holds at that
 * moment; the string payload is ignored.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.State
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Job

/**
 * 重新加载通知
 */
internal class ReloadNotifyConsumer(
    private val update: State<() -> Job>
) : Consumer<String> {
    override fun accept(it: String) {
        update.value.invoke()
    }
}
