/*
 * Holds a reusable no-argument composable lambda that only calls PersonSettingNotice.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

internal val PersonSettingNoticeLambda1: @Composable () -> Unit = {
    PersonSettingNotice()
}
