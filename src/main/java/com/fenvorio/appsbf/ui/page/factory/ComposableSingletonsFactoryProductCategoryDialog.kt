/*
 * Holds six composable lambdas, each created once when the object is first accessed and then
 * shared by every caller. The first four run as grid item content with LazyGridItemScope as
 * receiver. The last two take no receiver.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Suppress("ClassName")
object ComposableSingletonsFactoryProductCategoryDialog {
    internal val `lambda-1`: @Composable LazyGridItemScope.() -> Unit = productCategoryDialogLambda1()
    internal val `lambda-2`: @Composable LazyGridItemScope.() -> Unit = productCategoryDialogLambda2()
    internal val `lambda-3`: @Composable LazyGridItemScope.() -> Unit = productCategoryDialogLambda3()
    internal val `lambda-4`: @Composable LazyGridItemScope.() -> Unit = productCategoryDialogLambda4()
    internal val `lambda-5`: @Composable () -> Unit = productCategoryDialogLambda5()
    internal val `lambda-6`: @Composable () -> Unit = productCategoryDialogLambda6()
}
