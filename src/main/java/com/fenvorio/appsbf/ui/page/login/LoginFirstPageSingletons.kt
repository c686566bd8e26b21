/*
 * Holds one shared composable lambda that renders LoginFirstPage without arguments.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLoginFirstPageKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    LoginFirstPage()
  }
}
