/*
 * Holds a composable lambda that renders DataSourceDialog with visibility it keeps itself.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

internal object ComposableSingletonsDataSourceDialogKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        // Starts true and survives recomposition; onDismiss sets it false, and that value is then
        // passed as showDialog.
        var isShow by remember { mutableStateOf(true) }
        DataSourceDialog(
            showDialog = isShow,
            onDismiss = { isShow = false },
        )
    }
}
