/*
 * Holds one shared composable lambda that shows QrCodeDialog, driven by a remembered visibility
 * flag.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

internal object ComposableSingletonsQrCodeDialogKt {
  /**
   * The flag starts true, and the dismiss request sets it false, which is then passed back as
   * isShow.
   */
  internal val `lambda-1`: @Composable () -> Unit = {
    var isShow by remember  { mutableStateOf(true) }
    QrCodeDialog(
      isShow = isShow,
      onDismissRequest = {
        isShow = false
      }
    )
  }
}
