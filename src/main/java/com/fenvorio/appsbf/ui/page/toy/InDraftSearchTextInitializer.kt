/*
 * Supplies a fresh observable text state that starts empty, with a new state object on every
 * invoke.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object InDraftSearchTextInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
