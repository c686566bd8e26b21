package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.MutableState

/** Hides the dialog by clearing its visibility state. */
internal class DataSourceDialogDismiss(private val isShow: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Idempotent: calling it again after dismissal leaves the state false.
        isShow.value = false
    }
}
