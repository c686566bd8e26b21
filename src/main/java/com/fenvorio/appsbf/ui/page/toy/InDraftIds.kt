/*
 * Each invoke creates a new nullable id-list state that stays null until a list is assigned.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object InDraftIds : () -> MutableState<List<Int>?> {
    override fun invoke(): MutableState<List<Int>?> = mutableStateOf(null)
}
