/*
 * Drives FormPictureInputViewer from remembered state in lambda_1 and stacks two FormPictureInput
 * rows (lambda_2) inside a Form (lambda_3).
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

// Sample picture inputs and picture viewer.
internal object ComposableSingletonsFormPictureInputKt {
    /**
     * Reading both .value fields here subscribes this lambda, so calling clearData or hideViewer
     * writes state and recomposes the viewer with the new arguments. Keying the callbacks on the
     * remembered state objects keeps the same callback instances across recompositions. The viewer
     * starts shown with a null value.
     */
    internal val lambda_1: @Composable () -> Unit = {
        val data = remember { mutableStateOf(null as Any?) }
        val isShow = remember { mutableStateOf(true) }
        val show = isShow.value
        val value = data.value
        val clearData = remember(data) { { data.value = null } }
        val hideViewer = remember(isShow) { { isShow.value = false } }
        FormPictureInputViewer(show, value, clearData, hideViewer)
    }

    /**
     * The second row also passes hint, so the two differ in whether that line appears.
     */
    internal val lambda_2: @Composable ColumnScope.() -> Unit = {
        FormPictureInput(
            title = "工厂LOGO",
        )
        FormPictureInput(
            title = "营业执照",
            hint = "图片大小不超过6M",
        )
    }
    internal val lambda_3: @Composable () -> Unit = {
        Form(
            content = lambda_2,
        )
    }
}
