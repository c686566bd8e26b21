/*
 * Holds a composable lambda that draws LineGraph2View from a RollLineGraph2Point built with 30.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLineGraph2ViewKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        LineGraph2View(
            values = RollLineGraph2Point(30)
        )
    }
}
