/*
 * A three-level cascading area picker that shows province, city and district columns side by side
 * and reports the chosen triple through onPick. Area data comes from areasSubject into a snapshot
 * state list. The three selections are held in state, and each lower column's items are derived
 * from the children of the level above. Picking in a column resets every lower level to its first
 * child. An effect keyed on all three levels forwards each change to the caller.
 */
package com.fenvorio.applib.ui.widget.area

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.areasSubject
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.api.updateAreas
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.shadow2

@Composable
fun AreaPicker(
    modifier: Modifier = Modifier,
    province: AdminSundryGetAreasItem? = null,
    city: AdminSundryGetAreasItem? = null,
    district: AdminSundryGetAreasItem? = null,
    onPick: ((
        province: AdminSundryGetAreasItem?,
        city: AdminSundryGetAreasItem?,
        district: AdminSundryGetAreasItem?,
    ) -> Unit)? = null
) {
    val client = LocalClientState.current
    // Seeded from whatever areasSubject currently holds, or empty when it has none; keying on
    // client rebuilds the list if the client changes.
    val list =
        remember(client) { (areasSubject.value ?: listOf()).toMutableStateList() }
    // Keyed on the incoming parameter, so a new province from the caller replaces the local pick,
    // while user picks survive ordinary recomposition.
    var lv1 by remember(province) { mutableStateOf(province) }
    val lv2items by remember(lv1) {
        derivedStateOf { lv1?.children }
    }
    var lv2 by remember(city) { mutableStateOf(city) }
    val lv3items by remember(lv2) {
        derivedStateOf { lv2?.children }
    }
    var lv3 by remember(district) { mutableStateOf(district) }
    // Runs once when the picker enters composition and fetches areas only if the seeded list is
    // empty; the subscription below fills the list whenever areasSubject emits.
    LaunchedEffect(key1 = Unit) {
        if (list.isEmpty()) {
            client.updateAreas()
        }
    }
    // The effect below calls the latest lambda without restarting when the caller passes a new
    // one.
    val currentOnPick by rememberUpdatedState(onPick)
    // Fires once on entry with the initial values, then again after any level changes. A province
    // pick sets all three levels in one handler, so the caller gets a single call with the new
    // triple.
    LaunchedEffect(key1 = lv1, key2 = lv2, key3 = lv3) {
        currentOnPick?.invoke(lv1, lv2, lv3)
    }
    DisposableEffect(client) {
        // Each emission replaces the list contents and fills only the levels that are still null
        // with the first entry at that depth. A preset province therefore keeps its own city and
        // district.
        val subc = areasSubject.subscribe {
            list.clear()
            list.addAll(it)
            if (lv1 == null)
                lv1 = it[0]
            if (lv2 == null)
                lv2 = lv1?.children?.get(0)
            if (lv3 == null)
                lv3 = lv2?.children?.get(0)
        }
        onDispose {
            subc.dispose()
        }
    }
    Box(
        modifier = modifier
            .height((150 * U.ratio).dp),
        contentAlignment = Alignment.Center
    ) {
        // Shadow layer at zIndex 2, drawn under the white card at zIndex 4.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding((4.5f * U.ratio).dp)
                .shadow2(
                    color = Color.Black,
                    alpha = 0.1f,
                    offsetY = (5 * U.ratio).dp,
                    offsetX = (0.5f * U.ratio).dp,
                    cornersRadius = (1.5f * U.ratio).dp
                )
                .zIndex(2f)
        )
        Box(
            modifier = Modifier
                .zIndex(4f)
                .padding((5 * U.ratio).dp)
                .background(Color.White)
                .clip(RoundedCornerShape((5 * U.ratio).dp))
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // A band from 58 to 87 units below the card top, drawn beneath the columns because 1
            // is less than 10.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = (58 * U.ratio).dp)
                    .fillMaxWidth()
                    .height((29 * U.ratio).dp)
                    .zIndex(1f)
                    .background(Color(0xffeef8fe))
            )
            // The columns start after 111 units of left padding and share the remaining width
            // equally through weight 1f.
            Row(
                modifier = Modifier
                    .padding(start = (111 * U.ratio).dp)
                    .fillMaxHeight()
                    .zIndex(10f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                AreaColumn(
                    list,
                    modifier = Modifier.weight(1f),
                    lv1,
                ) {
                    // Picking a province moves city and district to the first child at each depth.
                    lv1 = it
                    lv2 = lv1?.children?.get(0)
                    lv3 = lv2?.children?.get(0)
                }
                AreaColumn(
                    lv2items ?: listOf(),
                    modifier = Modifier.weight(1f),
                    lv2
                ) {
                    // Picking a city resets only the district.
                    lv2 = it
                    lv3 = lv2?.children?.get(0)
                }
                AreaColumn(
                    lv3items ?: listOf(),
                    modifier = Modifier.weight(1f),
                    lv3,
                ) {
                    lv3 = it
                }
            }
        }
    }
}

/**
 * Renders with all defaults, so every level starts null until areasSubject emits.
 */
@Composable
fun AreaPickerPreview() {
    DesignPreview {
        AreaPicker()
    }
}
