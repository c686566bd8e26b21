/*
 * Holds a no-argument composable lambda that renders the debug settings page.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.Composable

internal val debugSettingPageContent: @Composable () -> Unit = {
  DebugSettingPage()
}
