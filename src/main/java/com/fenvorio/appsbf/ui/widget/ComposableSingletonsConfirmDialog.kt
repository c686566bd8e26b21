/*
 * Holds two composable lambdas that each show a ConfirmDialog with a fixed message. Each dialog
 * starts visible, hides when dismissed and has an empty confirm action.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

object ComposableSingletonsConfirmDialogKt {
    internal val lambda_1: @Composable () -> Unit = {
        var isShow by remember {
            // remember keeps this flag across recompositions, so once onDismiss sets it to false
            // the dialog stays hidden.
            mutableStateOf(
                    true
            )
        }

        ConfirmDialog(
                isShow,
                "是否确认解除微信绑定？",
                onDismiss = { isShow = false }
        ) {}
    }

    internal val lambda_2: @Composable () -> Unit = {
        var isShow by remember {
            // This uses the same local visibility flag, and this variant also passes false as the
            // third positional argument.
            mutableStateOf(
                    true
            )
        }

        ConfirmDialog(
                isShow,
                "当前授权微信与原微信一致，无需更换！",
                false,
                onDismiss = { isShow = false }
        ) {}
    }
}
