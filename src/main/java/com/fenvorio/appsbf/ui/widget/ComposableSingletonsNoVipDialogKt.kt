/*
 * Holds a composable lambda showing NoVipDialog with remembered visibility and an addDev callback
 * that does nothing.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

internal object ComposableSingletonsNoVipDialogKt {
    internal val `lambda-1`: @Composable () -> Unit = @Composable {
        // Dismissing sets the flag false, and that value reaches showDialog on the next
        // recomposition.
        var isShow by remember { mutableStateOf(true) }
        NoVipDialog(showDialog = isShow,
                    onDismiss = { isShow = false },
                    addDev = {})
    }
}
