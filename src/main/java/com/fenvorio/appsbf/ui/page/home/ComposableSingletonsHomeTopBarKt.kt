/*
 * Holds two composable lambdas. The second draws a full-width Surface tinted with
 * R.color.home_top_bg, and its content is the first, which calls HomeTopBar with no arguments.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.fenvorio.appsbf.R

internal object ComposableSingletonsHomeTopBarKt {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = {
        HomeTopBar()
    }

    @JvmField
    val `lambda-2`: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(id = R.color.home_top_bg),
            content = `lambda-1`
        )
    }
}
