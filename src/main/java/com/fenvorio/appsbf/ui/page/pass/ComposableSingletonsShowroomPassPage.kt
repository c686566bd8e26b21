/*
 * Keeps one parameterless composable lambda that renders ShowroomPassPage.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.runtime.Composable

internal val showroomPassPageContent: @Composable () -> Unit = {
    ShowroomPassPage()
}
