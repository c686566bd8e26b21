/*
 * Adds a full-width vertical gap to a lazy list, and the LazyItemScope receiver means it can only
 * be called inside an item block.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.ui.U

@Composable
fun LazyItemScope.BindFactoryMorePageSpacer() {
    // The height scales with U.ratio, so a ratio of 1.5 gives a 15 dp gap.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height((10 * U.ratio).dp)
    )
}
