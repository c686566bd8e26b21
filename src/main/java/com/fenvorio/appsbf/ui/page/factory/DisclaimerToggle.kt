/*
 * A no-argument callback that flips the shared Boolean state on every call, so true becomes false.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class DisclaimerToggle(
    private val isCheckedDisclaimer: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        isCheckedDisclaimer.value = !isCheckedDisclaimer.value
    }
}
