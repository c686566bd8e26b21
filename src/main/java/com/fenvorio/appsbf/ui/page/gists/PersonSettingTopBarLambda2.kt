/*
 * Holds a reusable composable lambda calling PersonSettingTopBar with one fixed string.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

internal val PersonSettingTopBarLambda2: @Composable () -> Unit = {
    PersonSettingTopBar("修改邮箱")
}
