/*
 * Keeps three composable lambdas as fields of one object, so each is built once and the same
 * instance is reused. The first two are list item content run with a LazyItemScope receiver: a
 * title and a scaled vertical gap.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenvorio.appsbf.ui.widget.CommonTitle
import com.fenvorio.applib.ui.U

@Suppress("ClassName")
object ComposableSingletonsFactoryRegisterDetailPage {
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        CommonTitle("\u7533\u8bf7\u8d44\u6599")
    }
    /**
     * The gap's height is 10 times U.ratio, in dp, so a ratio of 1.2 gives 12.dp.
     */
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height((10 * U.ratio).dp))
    }
    // Preview content
    internal val `lambda-3`: @Composable () -> Unit = {
        FactoryRegisterDetailPage()
    }
}
