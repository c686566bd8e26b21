/*
 * Shows a two-column category picker over a dimmed backdrop. The left column lists top-level
 * categories from factoryCategoriesSubject, and the right column lists the children of the
 * selected one, lv1, as toggles. Toggled child ids live in categoryIds, a snapshot list keyed on
 * categories and lv1, so a change to either starts a fresh selection. The left footer button
 * empties that list and the right one hands it to onSelected, while a tap on the backdrop calls
 * onCancel. Both callbacks are optional and are skipped when null.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.factoryCategoriesSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.FactoryCategoryTypeSelectResponseDatum
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.ScrollLazyColumn

@Composable
fun MyToysCategoryMenu(onCancel: (() -> Unit)? = null, onSelected: ((categoryIds: List<Int>) -> Unit)? = null) {

    val state = LocalClientState.current
    // Starts as an empty list until the subject emits, so on the first frames the left column is
    // empty and lv1 is null.
    val categories by factoryCategoriesSubject.subscribeAsState(emptyList())

    // Keyed on categories, so each new emission moves the highlight back to the first top-level
    // entry. It is null when the list is empty, which leaves the right column blank.
    var lv1 by remember(categories) { mutableStateOf(categories.firstOrNull()) }
    // Rebuilt whenever the categories or lv1 change, so switching the left column drops every
    // checked id and reseeds with the first child of the new lv1, if it has one.
    val categoryIds = remember(categories,lv1) {
        // Example: if lv1 has children with ids 7 and 9, the list starts as [7], so 7 shows as
        // checked. A lv1 with exactly one child still seeds that id even though the right column
        // then lists nothing.
        mutableStateListOf<Int>().apply {
            lv1?.let {
                it.children?.firstOrNull()?.let { child -> add(child.id) }
            }
        }
    }

    // Keyed on Unit, so the load starts once per entry into composition, not on each recomposition
    // or category emission. The work runs through the client state's launchIO.
    LaunchedEffect(Unit) {
        state.launchIO {
            loadFactoryCategories()
        }
    }

    // The height is the display height minus 189 scaled units. The white panel sits at the top,
    // and the rest of this box is the dim area whose tap calls onCancel.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(U.displayHdp - (189 * U.ratio).dp)
            .background(Color(0x44444444))
            .clickable { onCancel?.invoke() }, contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.background(
                Color.White,
                RoundedCornerShape(bottomStart = (U.ratio * 15).dp, bottomEnd = (U.ratio * 15).dp)
            ), horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both columns share this fixed height, 190 dp when U.ratio is 1, and each takes half
            // the width through weight(1f).
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height((190 * U.ratio).dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                ScrollLazyColumn(modifier = Modifier
                    .weight(1f)
                    .background(Color(0xFFF8F8F8))) {

                    // Tapping a row only replaces lv1; clearing and reseeding categoryIds follows
                    // from its remember keys.
                    itemsIndexed(categories) { _, item ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(if (lv1 == item) Color.White else Color(0xFFF8F8F8))
                                .clickable { lv1 = item }
                                .padding((10 * U.ratio).dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(item.name.orEmpty(), fontSize = (14 * U.ratio).sp)
                        }
                    }
                }
                ScrollLazyColumn(modifier = Modifier
                    .weight(1f)
                    .background(Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    lv1?.let { lv1 ->
                        lv1.children?.let { items ->
                            if (items.size > 1) {
                                itemsIndexed(items) { _, item ->
                                    val checked = categoryIds.contains(item.id)
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // The captured checked value decides the direction:
                                                // a checked id is removed and an unchecked one is
                                                // added, so this toggle never adds an id twice.
                                                if (checked) categoryIds.remove(item.id) else categoryIds.add(item.id)
                                            }
                                            .padding((10 * U.ratio).dp)
                                    ) {
                                        Text(
                                            item.name.orEmpty(),
                                            color = if (checked) Color(0xFF04A3FC) else Color(0xFF666666),
                                            fontSize = (14 * U.ratio).sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(
                    start = (U.ratio * 15).dp,
                    top = (24.5f * U.ratio).dp,
                    end = (U.ratio * 15).dp,
                    bottom = (26.5f * U.ratio).dp
                )
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height((U.ratio * 39).dp)
                        .background(
                            Color(0xFFF5F5F5),
                            shape = RoundedCornerShape(
                                topStart = (U.ratio * 25).dp,
                                bottomStart = (U.ratio * 25).dp
                            )
                        )
                        .clickable {
                            // Empties the whole selection, including the seeded first child, but
                            // leaves lv1 unchanged.
                            categoryIds.clear()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("重置", color = Color(0xFF666666), fontSize = (U.ratio * 16).sp)
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height((39 * U.ratio).dp)
                        .background(
                            Color(0xFF04A3FC),
                            shape = RoundedCornerShape(
                                topEnd = (25 * U.ratio).dp,
                                bottomEnd = (25 * U.ratio).dp
                            )
                        )
                        .clickable {
                            // Passes the snapshot list itself, so while lv1 and categories stay
                            // the same, the caller sees later toggles or a clear from the left
                            // button unless it copies the list. An empty list is passed too.
                            onSelected?.invoke(categoryIds)
                        }
                        .padding(bottom = (4 * U.ratio).dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("确认", color = Color.White, fontSize = (16 * U.ratio).sp)
                }
            }
        }
    }
}

@Preview("MyToysCategoryMenu")
@Composable
fun MyToysCategoryMenuPreview() {
    var ids by remember { mutableStateOf(emptyList<Int>()) }
    DesignPreview {

        // The trailing lambda binds to onSelected, the last parameter, so onCancel stays null
        // here.
        MyToysCategoryMenu {
            // ids only records the last confirmed selection for the preview; nothing reads it.
            ids = it
        }
    }
}
