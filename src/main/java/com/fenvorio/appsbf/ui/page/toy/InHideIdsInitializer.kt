/*
 * Creates a new observable nullable id-list state that starts as null, with a fresh one per
 * invoke.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object InHideIdsInitializer : () -> MutableState<List<Int>?> {
    override fun invoke(): MutableState<List<Int>?> {
        return mutableStateOf<List<Int>?>(null)
    }
}
