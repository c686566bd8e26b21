/*
 * Holds a reusable no-argument composable lambda that only calls PersonSettingPage.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

internal val PersonSettingPageLambda2: @Composable () -> Unit = {
    PersonSettingPage()
}
