/*
 * Renders FactoryRegisterNewPage with no arguments, adding nothing around it.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.Composable

@Composable
fun FactoryRegisterNewPageLambda1() {
    FactoryRegisterNewPage()
}
