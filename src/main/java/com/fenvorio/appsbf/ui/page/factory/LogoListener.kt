/*
 * Stores the selected logo Uri in Compose state, keeping null as is so that a cleared selection is
 * recorded.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri

import androidx.compose.runtime.MutableState

internal class LogoListener(
    private val logoDelegate: MutableState<Uri?>,
) : (Uri?) -> Unit {
    override operator fun invoke(new: Uri?) {
        logoDelegate.value = new
    }
}
