/*
 * Holds a reusable no-argument composable lambda that only calls PersonSettingOldMobilePage.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

internal val PersonSettingOldMobilePageLambda1: @Composable () -> Unit = {
    PersonSettingOldMobilePage()
}
