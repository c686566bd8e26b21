/*
 * Keeps two reusable composable lambdas as static fields: one draws a full-width spacer for lazy
 * list items, the other draws BindFactoryPage and takes no arguments.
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

// Shared composable lambdas of BindFactoryPage
object ComposableSingletonsBindFactoryPage {
    /**
     * Spacer height scales with U.ratio; for example, a ratio of 1.5 gives 10 × 1.5 = 15 dp, and a
     * ratio of 0 collapses it to nothing.
     */
    @Suppress("RedundantVisibilityModifier")
    @kotlin.jvm.JvmField
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height((10 * U.ratio).dp)
        )
    }

    @Suppress("RedundantVisibilityModifier")
    @kotlin.jvm.JvmField
    internal val lambda2 = @Composable { BindFactoryPage() }
}
