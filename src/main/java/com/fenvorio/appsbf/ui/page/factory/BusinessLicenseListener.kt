/*
 * Records the chosen business license image Uri in Compose state, storing null as is when the
 * selection is cleared.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import androidx.compose.runtime.MutableState

internal class BusinessLicenseListener(
    private val businessLicenseDelegate: MutableState<Uri?>,
) : (Uri?) -> Unit {
    override operator fun invoke(new: Uri?) {
        businessLicenseDelegate.value = new
    }
}
