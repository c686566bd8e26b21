/*
 * Builds a page for choosing which shortcuts appear on the home page, loading the current id list
 * once and letting the user edit it. The `ids` state list drives everything: the top five-column
 * grid is derived from it, and each catalogue button below picks its mode by checking membership
 * in it. Entering edit mode copies `ids` into `oldIds` so Cancel can restore it. Save hands `ids`
 * to `GistsCustomShortcutIndexSync` through `state.launchIO`.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.indexQuickFunctionDetail
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import kotlin.math.ceil

/**
 * `ids` is the single source for both the home grid and the catalogue button modes, so every add
 * or remove here recomposes both sections.
 */
@Composable fun GistsCustomShortcutPage() {
    val context = LocalContext.current
    val state= LocalClientState.current
    val ids = remember { mutableStateListOf<Int>() }
    // `remember(ids)` is keyed on the list object, which stays the same, while `derivedStateOf`
    // reads the snapshot list's contents, so `homeItems` is recomputed on each add, remove or
    // clear.
    val homeItems by remember(ids) {derivedStateOf { getGistsById(ids, state.isExaminer()) } }
    var isEdit by remember { mutableStateOf(false) }
    val oldIds = remember { mutableStateListOf<Int>() }

    // Runs once on first composition; a null response leaves `ids` as it was, while a response
    // whose `data` or `buttons` is null clears it to an empty list.
    LaunchedEffect (Unit) {
         state.indexQuickFunctionDetail()?.let { response ->
             ids.clear()
             ids.addAll(response.data?.buttons?: listOf())
         }
    }
    // Fires whenever `isEdit` changes but snapshots only on the switch to true; Cancel later
    // copies this snapshot back into `ids`.
    LaunchedEffect(isEdit) {
        if(isEdit) {
            oldIds.clear()
            oldIds.addAll(ids)
        }
    }

    Column (
            modifier = Modifier
                .navigationBarsPadding()
                .background(Color(0xfff5f9fc))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.padding(top = (U.ratio * 15).dp, end = (U.ratio * 15).dp ), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Row (modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Image (
                    painter = painterResource(id = R.drawable.ic_gists_custom_shortcut_title_icon),
                    contentDescription = "首页展示",
                    modifier = Modifier
                        .padding(start = (14.5f * U.ratio).dp, end = (6.5f * U.ratio).dp)
                        .size((16.5f * U.ratio).dp)
                )
                Text(
                    text = "首页展示",
                    color = Color(0xff046cfc),
                    fontSize = (U.ratio * 15).sp,
                    fontWeight = FontWeight.Bold
                )
                // The grey subtitle tells the user that the first nine functions are shown on the
                // home page.
                Text(
                        modifier = Modifier.padding(start = (U.ratio * 10).dp),
                        text = "前9个功能显示在首页", fontSize = (14 * U.ratio).sp,
                        color = Color(0xffc2c2c2),
                        fontWeight = FontWeight.Normal
                )
            }

            // The edit button is hidden while editing, so edit mode can be left only through the
            // Cancel or Save buttons at the bottom.
            if (!isEdit) {
                Row (
                    modifier = Modifier
                        .size(width = (61 * U.ratio).dp, height = (22 * U.ratio).dp)
                        .border(
                                width = (0.5f * U.ratio).dp,
                                color = Color(0xff04a3fc),
                                shape = RoundedCornerShape((13.5f * U.ratio).dp)
                        )
                        .clickable { isEdit = true },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_edit),
                        contentDescription = "编辑", modifier = Modifier.size((U.ratio * 10).dp)
                    )
                    Spacer(modifier = Modifier.size((3 * U.ratio).dp))
                    Text(
                        text = "编辑", color = Color(0xff009ef6),
                        fontSize = (13 * U.ratio).sp
                    )
                }
            }
        }
        // five shortcuts per row, each row 84 units high
        val topHeight by remember(homeItems) {derivedStateOf { ((ceil(homeItems.size / 5.0) * 84).toFloat() * U.ratio).dp }
        }
        // The grid's height is fixed to its row count, so it takes only the space its rows need
        // and the catalogue column below gets the rest through `weight(1f)`; for example seven
        // items give ceil(7 / 5.0) = 2 rows, so 168 × `U.ratio` dp, and an empty list gives zero
        // height.
        LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier
                    .padding(bottom = (17.5f * U.ratio).dp)
                    .height(topHeight)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalArrangement = Arrangement.Start
        ) {
            items(homeItems.size) { index ->
                val item = homeItems[index]
                // In edit mode every home item shows Minus, so a tap removes its id; otherwise the
                // tap goes to `state.actionTo`.
                GistsItemButton(item, mode = if (isEdit) GistsItemButtonMode.Minus else GistsItemButtonMode.Normal, onClicked = {
                    when (it) {
                        GistsItemButtonMode.Minus -> ids.remove(item.id)
                        else -> state.actionTo(item, context)
                    }
                })
            }
        }

        // Only the catalogue column scrolls; the header and home grid above it stay fixed.
        val scrollState = rememberScrollState()
        Column(
                modifier = Modifier
                    .background(
                            color = Color.White,
                            shape = RoundedCornerShape(topStart = (U.ratio * 15).dp, topEnd = (U.ratio * 15).dp)
                    )
                    .clip(
                            RoundedCornerShape(topStart = (15 * U.ratio).dp, topEnd = (15 * U.ratio).dp)
                    )
                    .weight(1f)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Remembered without keys, so `isExaminer()` is read only on first composition and the
            // group list does not change afterwards.
            val groups = remember { getGistGroups(state.isExaminer(), true) }
            groups.forEach { group ->
                GistsCustomShortcutPageRowTitle(group)
                // This `remember` sits inside `forEach`, so each cached item list is tied to its
                // position in `groups`, which is itself fixed by the `remember` above.
                val groupItems = remember { getGistsByGroup(group, state.isExaminer(),true) }
                // Rounds up to whole rows of five; 12 items give ceil(2.4) = 3 rows.
                val rowCount = remember { ceil(groupItems.size / 5f).toInt() }
                Column (
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
                ){
                    repeat(rowCount) { it1 ->
                        Row (
                            modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Always five slots per row, whether or not an item fills them.
                            repeat(5) { it2 ->
                                val index = it1 * 5 + it2
                                // Slots past the end of the group, such as the last three slots of
                                // a 12-item group, take the Spacer branch.
                                if (index < groupItems.size) {
                                    val item = groupItems[index]
                                    GistsItemButton(item, mode = if (isEdit) {
                                        // A catalogue item that is already on the home page shows
                                        // Minus and any other shows Plus, so the same tap adds or
                                        // removes it.
                                        if (ids.contains(item.id)) GistsItemButtonMode.Minus else GistsItemButtonMode.Plus
                                    } else GistsItemButtonMode.Normal, onClicked = {
                                           when(it) {
                                               GistsItemButtonMode.Minus -> ids.remove(item.id)
                                               GistsItemButtonMode.Plus -> {
                                                   // the home page holds at most nine shortcuts
                                                   if (ids.size < 9) {
                                                       ids.add(item.id)
                                                   } else {
                                                       // The tip tells the user that at most nine shortcuts
                                                       // can be added and to remove one before adding
                                                       // another; `ids` is left unchanged.
                                                       state.tip("首页至多添加9个快捷功能，超出的部分请先移除后再添加")
                                                   }
                                               }
                                               else -> state.actionTo(item, context)
                                           }
                                    })
                                } else {
                                    // Fills an empty slot with a 64-unit square so `SpaceAround`
                                    // spaces a short last row the same way as full rows.
                                    Spacer(Modifier.size((64 * U.ratio).dp))
                                }
                            }
                        }
                    }
                }
            }
        }
        // The Cancel and Save bar is shown only while editing and sits below the scrolling
        // catalogue.
        if (isEdit) {
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .height((70 * U.ratio).dp)
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(width = (U.ratio * 160).dp, height = (U.ratio * 44).dp)
                        .background(
                            Color(0xffeff9ff),
                            RoundedCornerShape((U.ratio * 20.5f).dp)
                        )
                        .border((0.5f * U.ratio).dp, Color(0xff04a3fc), shape = RoundedCornerShape((U.ratio * 20.5f).dp))
                        .clickable {
                            // Cancel discards every change made since edit mode began by
                            // overwriting `ids` with the snapshot taken in the `isEdit` effect.
                            isEdit = false
                            ids.clear()
                            ids.addAll(oldIds)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "取消", color = Color(0xff04a3fc),
                            fontSize = (U.ratio * 18).sp,)
                }

                Box(
                    modifier = Modifier
                        .size(width = (160 * U.ratio).dp, height = (44 * U.ratio).dp)
                        .background(
                            Color(0xff04a3fc),
                            RoundedCornerShape((20.5f * U.ratio).dp)
                        )
                        .clickable {
                            // An empty selection is refused: the tip asks the user to add at least
                            // one shortcut, and the page stays in edit mode.
                            if (ids.size > 0) {
                                isEdit = false
                                // `oldIds` is not updated on Save; the next switch into edit mode
                                // takes a new snapshot.
                                state.launchIO(GistsCustomShortcutIndexSync(ids))
                            } else {
                                state.tip("请至少添加一个快捷功能")
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "保存", color = Color.White,
                            fontSize = (U.ratio * 18).sp,)
                }
            }
        }
    }

}

/**
 * Renders the page inside `DesignPreview` for the design-time preview.
 */
@Preview
@Composable fun GistsCustomShortcutPagePreview() {
    DesignPreview {
        GistsCustomShortcutPage()
    }
}
