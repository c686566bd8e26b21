/*
 * Holds a composable lambda that draws LieRectGraphView over five fixed items, with values falling
 * from 2812 to 1023.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLieRectGraphViewKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        // Each item passes null as its third argument, so only the label and value are set.
        LieRectGraphView(
            valueList = listOf(
                LieRectItem(label = "JDY-23", value = 2812f, null),
                LieRectItem(label = "JDY-24", value = 2512f, null),
                LieRectItem(label = "JDY-25", value = 2248f, null),
                LieRectItem(label = "JDY-26", value = 1420f, null),
                LieRectItem(label = "JDY-27", value = 1023f, null),
            ),
        )
    }
}
