/*
 * Draws a horizontal segmented selector: one fixed-size box per array item, laid side by side and
 * centred. The item whose text equals the selected item's text is drawn in the blue style, and
 * every other item is drawn in gray. The group keeps no selection state of its own. A click only
 * reports the tapped item through onSelected, so the caller must store it and pass it back as
 * selected for the highlight to move. The preview wires two groups to remembered state to show
 * that loop.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

/**
 * T must supply text, which serves as both the label and the key for matching the selection; a
 * null selected leaves every segment gray.
 */
@Composable
fun <T : HomeTypeButtonItem> HomeTypeButtonGroup(
    selected: T?,
    items: Array<T>,
    onSelected: ((T) -> Unit)?,
) {
    // Only the background colour is read from these colour sets below; each Text gets its colour
    // set directly.
    val unselectedColors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = R.color.graph_button_gray),
        contentColor = colorResource(id = R.color.graph_text_gray)
    )
    val selectedColors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(id = R.color.graph_button_blue),
        contentColor = colorResource(id = R.color.white)
    )
    // The row has the same height as each segment, so the boxes fill it exactly.
    Row(
        modifier = Modifier
            .height(height = (U.ratio * 24).dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        items.indices.forEach {
            val item = items[it]
            // Only the outer ends of the group get rounded corners
            val shape = when (it) {
                // For a single item this index 0 branch wins, so only its left corners are
                // rounded. With three items, index 0 rounds the left corners, index 2 the right
                // corners, and index 1 stays square.
                0 -> RoundedCornerShape(
                    topStart = (U.ratio * 5).dp,
                    topEnd = 0.dp,
                    bottomEnd = 0.dp,
                    bottomStart = (5 * U.ratio).dp,
                )
                items.size - 1 -> RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = (U.ratio * 5).dp,
                    bottomEnd = (5 * U.ratio).dp,
                    bottomStart = 0.dp,
                )
                else -> RectangleShape
            }
            // Matching is by text, not identity, so two items with equal text would both be
            // highlighted.
            if (item.text == selected?.text) {
                // backgroundColor(true) yields a State holding the enabled background colour, and
                // its value is read during this composition.
                val backgroundColor = selectedColors.backgroundColor(true)
                Box(
                    modifier = Modifier
                        .size(
                            width = (70 * U.ratio).dp,
                            height = (U.ratio * 24).dp,
                        )
                        .background(
                            shape = shape,
                            color = backgroundColor.value,
                        )
                        .clickable {
                            // Tapping the already selected segment still calls onSelected with the
                            // same item. When onSelected is null, the box stays clickable but a
                            // tap does nothing.
                            onSelected?.invoke(item)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = item.text,
                        color = colorResource(id = R.color.white),
                        fontSize = (12 * U.ratio).sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = (11 * U.ratio).sp,
                    )
                }
            } else {
                // This branch uses the same layout as the selected one; only the background, text
                // colour and font weight differ.
                val backgroundColor = unselectedColors.backgroundColor(true)
                Box(
                    modifier = Modifier
                        .size(
                            width = (70 * U.ratio).dp,
                            height = (U.ratio * 24).dp,
                        )
                        .background(
                            shape = shape,
                            color = backgroundColor.value,
                        )
                        .clickable {
                            onSelected?.invoke(item)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = item.text,
                        color = colorResource(id = R.color.graph_text_gray),
                        fontSize = (12 * U.ratio).sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = (11 * U.ratio).sp,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun HomeStatisticsTypeButtonGroupPreview() {
    // Each group's selection lives in remembered state. A click writes the new item back in the
    // callback, which recomposes the preview with the new highlight.
    val statisticsType = remember { mutableStateOf(HomeStatisticsTypeItem.VisitCompany) }
    val crossBorderType = remember { mutableStateOf(CrossBorderECommerceTypeItem.Amazon) }
    DesignPreview {
        Column {
            // values() is wrapped in remember so the same array is passed on each recomposition.
            // The trailing lambda becomes onSelected.
            HomeTypeButtonGroup(statisticsType.value, remember { HomeStatisticsTypeItem.values() }) {
                statisticsType.value = it
            }
            HomeTypeButtonGroup(crossBorderType.value, remember { CrossBorderECommerceTypeItem.values() }) {
                crossBorderType.value = it
            }
        }
    }
}
