/*
 * Holds a reusable no-argument composable lambda that only calls PersonSettingUsernamePage.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

internal val PersonSettingUsernamePageLambda1: @Composable () -> Unit = {
    PersonSettingUsernamePage()
}
