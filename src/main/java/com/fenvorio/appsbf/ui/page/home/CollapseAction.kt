/*
 * Collapses the factory list by setting the shared expand flag to false.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.MutableState

/**
 * 折叠工厂列表
 */
internal class CollapseAction(
    private val isExpand: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isExpand.value = false
    }
}
