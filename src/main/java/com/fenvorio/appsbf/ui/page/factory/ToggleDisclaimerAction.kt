/*
 * Flips the disclaimer checked flag in Compose state, so each call inverts whatever value the
 * checkbox currently holds.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

internal class ToggleDisclaimerAction(
    private val isCheckedDisclaimerDelegate: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        isCheckedDisclaimerDelegate.value = !isCheckedDisclaimerDelegate.value
    }
}
