/*
 * Holds two composable lambdas as static fields so every caller reuses the same instance: one
 * draws a spacer, the other BindFactoryMorePage.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Shared composable lambdas of BindFactoryMorePage
object ComposableSingletonsBindFactoryMorePage {
    /**
     * The LazyItemScope receiver means it can only be passed where a lazy list item slot is
     * expected.
     */
    @Suppress("RedundantVisibilityModifier")
    @kotlin.jvm.JvmField
    internal val lambda1: @Composable LazyItemScope.() -> Unit = { BindFactoryMorePageSpacer() }

    @Suppress("RedundantVisibilityModifier")
    @kotlin.jvm.JvmField
    internal val lambda2 = @Composable { BindFactoryMorePage() }
}
