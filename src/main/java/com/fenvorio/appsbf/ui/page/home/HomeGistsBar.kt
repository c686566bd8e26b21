/*
 * Renders a white, top-rounded panel of shortcut buttons, five to a row, with a final button that
 * opens the custom shortcut page. HomeGistsBar looks up the items for the given ids, derives the
 * row count and panel height from how many it got, and fills each cell with an item, the trailing
 * "more" button or an empty spacer. Each cell is drawn by HomeGistsBarButton, and every size is
 * multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.page.gists.actionTo
import com.fenvorio.appsbf.ui.page.gists.getGistsById
import com.fenvorio.appsbf.ui.routeTo
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlin.math.ceil

/**
 * Draws one grid cell as an icon above a title, with the whole column as the click target. The
 * title doubles as the icon's content description. With softWrap off and ellipsis overflow, a long
 * title stays on one line.
 */
@Composable
fun HomeGistsBarButton(icon: Painter, title:String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Column(modifier = modifier.clickable (onClick=onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = icon, contentDescription = title, modifier = Modifier
                .padding(bottom = (5 * U.ratio).dp)
                .size((40 * U.ratio).dp)
        )
        Text(
            text = title,
            color = colorResource(id = R.color.gists_item_title),
            fontSize = (12 * U.ratio).sp,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
        )
    }
}

@Composable
fun HomeGistsBar(ids: List<Int>) {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    // The lookup is remembered only by ids. The clientState captured here is not a key, so a
    // different LocalClientState alone does not redo the lookup.
    val shortcutGrid by remember(ids) {
        derivedStateOf { getGistsById(ids, clientState.isExaminer()) }
    }
    // One extra slot is reserved for the "more" button, five buttons per row
    val rowCount by remember(shortcutGrid) {
        // Adding one to the size reserves the extra slot. For example, 7 items give ceil(8 / 5) =
        // 2 rows, 4 items give 1 row, and 0 items still give 1 row holding only the "more" button.
        derivedStateOf { ceil((shortcutGrid.size + 1).toDouble() / 5).toInt() }
    }
    val containerHeight by remember(rowCount) {
        // Each row takes 76 units, and the extra 15 matches the 13.5 top plus 1.5 bottom padding
        // below. Two rows give (76 * 2 + 15) = 167.dp scaled by U.ratio.
        derivedStateOf { (76 * rowCount.coerceAtLeast(1) + 15).dp * U.ratio }
    }
    Row(
        modifier = Modifier
            .height(containerHeight)
            .clip(
                RoundedCornerShape(
                    topStart = 15.dp * U.ratio,
                    topEnd = 15.dp * U.ratio,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(colorResource(id = R.color.white))
            .padding(
                top = 13.5f.dp * U.ratio,
                bottom = 1.5f.dp * U.ratio
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // This single weighted column holds every row. Each row gives its five cells equal weight,
        // so cells line up in columns even when the last row is partly empty.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            (0 until rowCount).forEach { row ->
                Row(
                    modifier = Modifier.height(76.dp * U.ratio),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top,
                ) {
                    (0 until 5).forEach { col ->
                        val index = remember(shortcutGrid) { row * 5 + col }
                        when {
                            // Cells with an index below the item count show that item, and a tap
                            // hands the item and the current context to actionTo.
                            index < shortcutGrid.size -> shortcutGrid[index].let { item ->
                                HomeGistsBarButton(
                                    painterResource(id = item.iconId),
                                    item.title,
                                    Modifier.weight(1f)
                                ) { clientState.actionTo(item, context) }
                            }

                            // The first cell after the last item holds the "more" button. Any
                            // cells after it become spacers, which keep the earlier cells at a
                            // fifth of the width.
                            index == shortcutGrid.size -> HomeGistsBarButton(
                                icon = painterResource(id = R.drawable.ic_gi_more),
                                title = "更多功能",
                                modifier = Modifier.weight(1f),
                            ) {
                                // Opens the custom shortcut route, where the shown shortcuts are
                                // presumably chosen.
                                clientState.routeTo(RouteItem.CustomShortcut)
                            }

                            else -> Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HomeFunctionShortcutBarPreview() {
    DesignPreview {
        // An empty id list previews the smallest state, one row with only the "more" button.
        HomeGistsBar(ids = emptyList())
    }
}
