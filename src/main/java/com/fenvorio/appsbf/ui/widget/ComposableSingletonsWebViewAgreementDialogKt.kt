package com.fenvorio.appsbf.ui.widget

import androidx.compose.runtime.Composable

// Shared composable lambdas used by the agreement dialog.
internal object ComposableSingletonsWebViewAgreementDialogKt {

    /**
     * Created once as an object property, so every caller shares this lambda.
     */
    val lambda_1: @Composable () -> Unit = {
        WebViewAgreementDialog()
    }
}
