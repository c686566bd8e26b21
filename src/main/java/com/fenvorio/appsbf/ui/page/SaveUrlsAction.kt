/*
 * Copies the four edited start URLs into clientState, then persists it with saveClientState on the
 * stored context.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.saveClientState

internal class SaveUrlsAction(
    private val clientState: ClientState,
    private val context: Context,
    private val webStartUrl: MutableState<String>,
    private val backendStartUrl: MutableState<String>,
    private val jicaiStartUrl: MutableState<String>,
    private val peijianStartUrl: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        clientState.webUrlStart = webStartUrl.value
        clientState.backendUrlStart = backendStartUrl.value
        clientState.jicaiUrlStart = jicaiStartUrl.value
        clientState.peijianUrlStart = peijianStartUrl.value
        // Saving runs after all four assignments, so the stored state includes every edit; empty
        // strings are stored as they are.
        context.saveClientState(clientState)
    }
}
