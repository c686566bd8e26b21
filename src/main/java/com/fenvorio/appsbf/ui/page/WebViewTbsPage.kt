/*
 * Declares a composable page that renders nothing.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.Composable

@Composable
fun WebViewTbsPage() {
    return
}
