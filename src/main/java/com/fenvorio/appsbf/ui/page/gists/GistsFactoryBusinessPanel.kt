/*
 * Builds a Compose panel that loads the gist groups of one kind, pairs each group with its gists,
 * and shows them as a centered column of titled rows. Both lookups use the examiner flag from the
 * current client state.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview

@Composable
fun GistsFactoryBusinessPanel() {
    val local = LocalClientState.current
    // Each gist group of the factory business kind, mapped to its gists
    val gistsMap = remember {
        // Because remember has no keys, this map is built once and kept across recompositions, so
        // a later change to the examiner flag does not reload it.
        mutableStateOf(getGistGroupsByKind("工厂业务", local.isExaminer()).associateWith {
            getGistsByGroup(it, local.isExaminer())
        })
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // associateWith keeps insertion order, so rows appear in the order getGistGroupsByKind
        // returned the groups.
        for (k in gistsMap.value.keys) {
            GistsPageRowTitle(k)
            GistsPageRow(gistsMap.value[k]!!)
        }
    }
}

//region PREVIEW
@Composable
fun GistsFactoryBusinessPanelPreview() {
    DesignPreview {
        GistsFactoryBusinessPanel()
    }
}
//endregion
