/*
 * Suspending action that hands the shortcut id list to indexQuickFunctionSet on the client state
 * it receives.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.indexQuickFunctionSet

class GistsCustomShortcutIndexSync(private val ids: SnapshotStateList<Int>) : suspend (ClientState) -> Unit {
    override suspend fun invoke(stateRO: ClientState): Unit {
        stateRO.indexQuickFunctionSet(ids)
    }
}
