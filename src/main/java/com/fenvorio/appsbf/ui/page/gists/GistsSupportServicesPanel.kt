/*
 * Builds a panel of gist groups for one fixed kind, showing each group's title row followed by a
 * row of its gists. Both lookups use the same examiner flag from the client state.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview

/**
 * @description: GistsSupportServicesPanel
 */

@Composable
fun GistsSupportServicesPanel() {

    // isExaminer() is passed to both the group lookup and each per-group gist lookup, so groups
    // and their gists use the same flag.
    val state = LocalClientState.current

    // Group name -> gists of that group, for the "配套服务" kind
    val remoteData = remember {
        // remember has no keys, so the map is built only on first composition and is not rebuilt
        // if the client state changes later.
        mutableStateOf(
            getGistGroupsByKind("配套服务", state.isExaminer())
                .associateWith { getGistsByGroup(it, state.isExaminer()) }
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // associateWith keeps the order of the group list, so sections appear in lookup order, and
        // duplicate group names collapse into one section.
        for (title in remoteData.value.keys) {

            GistsPageRowTitle(title)
            // The title comes from the map's own keys, so this lookup always finds an entry.
            val gists = remoteData.value[title]!!
            GistsPageRow(gists)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun GistsSupportServicesPanelPreview() {
    DesignPreview {
        GistsSupportServicesPanel()
    }
}
