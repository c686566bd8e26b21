/*
 * Holds a composable lambda that calls LimitedDialog with no arguments.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLimitedDialogKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        LimitedDialog()
    }
}
