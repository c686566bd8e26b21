/*
 * Holds a reusable composable lambda that renders BoothSeatsDialog with argument 0.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

object ComposableSingletonsBoothSeatsDialogKt {
    internal val lambda_1: @Composable () -> Unit = {
        BoothSeatsDialog(0)
    }
}
