/*
 * Shows a top message on clientState from the three edited text states, with TestTopMessageLog as
 * the trailing callback.
 */
package com.fenvorio.appsbf.ui.page

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState

internal class TopMessageAction(
    private val clientState: ClientState,
    private val topMessageTitle: MutableState<String>,
    private val topMessageDesc: MutableState<String>,
    private val topMessageImage: MutableState<String>,
) : () -> Unit {
    /**
     * The title goes through unchanged even when empty; for example, desc "" with image "x.png"
     * gives null and "x.png".
     */
    override fun invoke() {
        // Empty description / image are passed as null; durations keep their defaults
        clientState.topMessage(
            topMessageTitle.value,
            topMessageDesc.value.ifEmpty { null },
            topMessageImage.value.ifEmpty { null }
        ) { TestTopMessageLog() }
    }
}
