/*
 * Holds one shared composable lambda rendering WeChatBindMobileDialogContent with an empty string
 * and a no-op callback.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.Composable

internal object ComposableSingletonsWeChatBindMobileDialogKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    WeChatBindMobileDialogContent ("", {})
  }
}
