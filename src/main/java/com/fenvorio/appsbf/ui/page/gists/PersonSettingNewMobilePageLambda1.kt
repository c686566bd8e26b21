/*
 * Holds a reusable no-argument composable lambda that only calls PersonSettingNewMobilePage.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

internal val PersonSettingNewMobilePageLambda1: @Composable () -> Unit = {
    PersonSettingNewMobilePage()
}
