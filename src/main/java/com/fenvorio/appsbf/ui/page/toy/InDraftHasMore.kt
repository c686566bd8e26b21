/*
 * Each invoke builds a new Compose state that starts at true, so separate calls never share one
 * state.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InDraftHasMore : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true) //草稿箱翻页
}
