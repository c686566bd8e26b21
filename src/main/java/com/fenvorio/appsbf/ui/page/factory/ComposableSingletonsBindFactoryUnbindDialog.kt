/*
 * Holds one static composable lambda that shows BindFactoryUnbindDialog, so callers share a single
 * instance.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.Composable

// Shared composable lambdas of BindFactoryUnbindDialog
object ComposableSingletonsBindFactoryUnbindDialog {
    @Suppress("RedundantVisibilityModifier")
    @kotlin.jvm.JvmField
    internal val lambda1 = @Composable { BindFactoryUnbindDialog() }
}
