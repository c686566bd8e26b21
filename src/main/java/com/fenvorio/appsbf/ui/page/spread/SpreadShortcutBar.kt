/*
 * Draws a fixed list of shortcut items as a grid of icon-and-label cells inside a rounded card
 * with a white-to-light-blue vertical gradient. The row count is computed once from the list size,
 * and each row always holds four equal-weight slots, so a short last row keeps the same column
 * widths. Tapping a cell hands its item, with the current context, to the client state's actionTo.
 * Every size is a fixed design value multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.spread

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.appsbf.ui.page.gists.GistsItem
import com.fenvorio.appsbf.ui.page.gists.actionTo
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlin.math.ceil

/**
 * The order here is the grid order: index 0 fills row 0, column 0, and so on left to right.
 */
private val shortcutItems = listOf(
    GistsItem.NewToyRelease,
    GistsItem.SpotManagement,
    GistsItem.FactoryWebsite,
    GistsItem.Popularizes
)

// Items are laid out four per row
private val rowCount = ceil(shortcutItems.size / 4.0).toInt()

/**
 * Fixed width of 355 × U.ratio dp; the caller's modifier is applied first, so its settings come
 * before these.
 */
@Composable
fun SpreadShortcutBar(modifier: Modifier = Modifier) {

    // Both values are read during composition and captured by each cell's click lambda.
    val context = LocalContext.current
    val clientState = LocalClientState.current

    Column(
        modifier = modifier
            .width((355 * U.ratio).dp)
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        Color.White,
                        Color(0xFFF2FAFF)
                    )
                ),
                shape = RoundedCornerShape((10 * U.ratio).dp)
            )
            .padding(top = (15 * U.ratio).dp, bottom = (3 * U.ratio).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With the four items, rowCount = ceil(4 / 4.0) = 1; five items would give ceil(1.25) = 2
        // rows.
        repeat(rowCount) { rowIndex ->
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                repeat(4) { columnIndex ->
                    val index = rowIndex * 4 + columnIndex
                    // Example: with five items, row 1 gets index 4 in column 0, and columns 1 to 3
                    // get indices 5 to 7, which fail this check and become spacers.
                    if (index < shortcutItems.size) {
                        val item = shortcutItems[index]
                        // weight(1f) splits the row into four equal widths, and clickable covers
                        // the whole cell, icon and label.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .padding(bottom = (12 * U.ratio).dp)
                                .clickable(onClick = { clientState.actionTo(item, context) }),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Image(
                                painter = painterResource(id = item.iconId),
                                contentDescription = "图标",
                                modifier = Modifier
                                    .padding(bottom = (5 * U.ratio).dp)
                                    .size((40 * U.ratio).dp)
                            )

                            Text(
                                fontWeight = FontWeight.Medium,
                                text = item.title,
                                color = Color(0xFF4F4F4F),
                                fontSize = (13 * U.ratio).sp,
                            )
                        }
                    } else {
                        // Fills an empty slot with the same weight as a cell, so the items in a
                        // partial row do not stretch wider.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Renders the bar inside DesignPreview for the IDE preview only.
 */
@Preview
@Composable
fun SpreadShortcutBarPreview() {
    DesignPreview {
        SpreadShortcutBar()
    }
}
