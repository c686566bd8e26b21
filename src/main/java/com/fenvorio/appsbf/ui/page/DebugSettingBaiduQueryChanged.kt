/*
 * Writes each incoming query into the shared Baidu query state, storing an empty string for null.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState

internal class DebugSettingBaiduQueryChanged(private val baiduQuery: MutableState<String>) : Function1<String?, Unit> {
    override fun invoke(query: String?) {
        baiduQuery.value = query.orEmpty()
    }
}
