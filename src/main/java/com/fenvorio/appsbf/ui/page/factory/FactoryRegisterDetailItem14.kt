/*
 * Renders a factory logo picture-input row in a lazy list, and the row takes no read-only flag.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.fenvorio.applib.ui.widget.form.FormPictureInput

internal class FactoryRegisterDetailItem14(
    private val logoUrl: String?,
    private val setLogoUri: (Uri?) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // The current image is shown from a URL, but a new pick is reported as a Uri.
        FormPictureInput("工厂LOGO", pictureUrl = logoUrl, onPictureChange = setLogoUri)
    }
}
