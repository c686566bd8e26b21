/*
 * Stores two composable lambdas, each created once per object. One is list item content that
 * inserts a full-width gap, and the other shows FactoryRegisterLogPage.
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

@Suppress("ClassName")
object ComposableSingletonsFactoryRegisterLogPage {
    /**
     * The gap fills the row's width, and its height scales with U.ratio as 10 times the ratio in
     * dp, so a ratio of 2 gives 20.dp.
     */
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.fillMaxWidth().height((10 * U.ratio).dp))
    }
    // Preview content
    internal val `lambda-2`: @Composable () -> Unit = {
        FactoryRegisterLogPage()
    }
}
