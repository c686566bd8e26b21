/*
 * Holds one shared composable lambda that renders LoginPage without arguments.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.Composable

internal object ComposableSingletonsLoginPageKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    LoginPage()
  }
}
