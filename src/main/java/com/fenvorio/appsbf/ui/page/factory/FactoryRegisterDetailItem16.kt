/*
 * Renders a business license picture-input row in a lazy list, built the same way as the logo row.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.fenvorio.applib.ui.widget.form.FormPictureInput

internal class FactoryRegisterDetailItem16(
    private val businessLicenseUrl: String?,
    private val setBusinessLicenseUri: (Uri?) -> Unit
) {
    @Composable
    fun LazyItemScope.Content() {
        // The shown picture comes from a URL, while changes arrive as a Uri.
        FormPictureInput("营业执照", pictureUrl = businessLicenseUrl, onPictureChange = setBusinessLicenseUri)
    }
}
