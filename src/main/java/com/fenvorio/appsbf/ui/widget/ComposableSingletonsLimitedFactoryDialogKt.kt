/*
 * Holds a composable lambda that calls LimitedFactoryDialog with no arguments.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLimitedFactoryDialogKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        LimitedFactoryDialog()
    }
}
