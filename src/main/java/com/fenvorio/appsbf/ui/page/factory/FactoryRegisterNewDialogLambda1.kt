/*
 * Shows FactoryRegisterNewDialog with its own visibility flag, starting open; dismissing hides it,
 * and any factory selection is ignored.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun FactoryRegisterNewDialogLambda1() {
    // remember keeps the flag across recompositions, so a dismissed dialog stays hidden.
    var isShow by remember { mutableStateOf(true) }
    FactoryRegisterNewDialog(
        bottomSheetVisible = isShow,
        onDismiss = { isShow = false },
        onFactorySelected = {}
    )
}
