/*
 * Draws a search toolbar with three sort toggles, a category menu trigger and a filter menu
 * trigger. None of these composables keeps its own selection. The caller passes in the current
 * sort and the open state of each menu, then receives requests for changes through callbacks. A
 * new sort or menu state takes effect only when the caller recomposes with the updated values. All
 * sizes are scaled by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.api.ToyListRequestSort
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

/**
 * Stateless toggle for one sort column. `state` is expected to be null, "asc" or "desc". A tap
 * hands the next value to onClick but does not change what is drawn until the caller passes that
 * value back in as `state`.
 */
@Composable
fun SearchConditionBarSortButton(title: String, state: String?, onClick: (state: String?) -> Unit) {
    Row(
        modifier = Modifier
            .widthIn(min = ((51 * U.ratio).dp))
            .clickable {
                // Cycle the sort order: none -> asc -> desc -> none
                onClick(state.let {
                    // Only "desc" and "asc" are matched. Null and any other string fall to "asc",
                    // so an unknown value restarts the cycle. Example: "asc" gives "desc", and
                    // "desc" gives null.
                    when (it) {
                        "desc" -> null
                        "asc" -> "desc"
                        else -> "asc"
                    }
                })
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = Color(0xFF666666),
            fontSize = (13 * U.ratio).sp
        )
        // The fixed height with SpaceBetween pins one arrow to the top edge and the other to the
        // bottom edge.
        Column(
            modifier = Modifier
                .padding(start = (3 * U.ratio).dp)
                .height((11 * U.ratio).dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // `state` is a plain parameter, not a State, so derivedStateOf cannot observe it.
            // Keying remember on `state` rebuilds the derived value each time it changes. The up
            // arrow is highlighted only for "asc".
            val upColor = remember(state) {
                derivedStateOf {
                    Color(
                        when (state) {
                            "asc" -> 0xFF04A3FC
                            else -> 0xFFCCCCCC
                        }
                    )
                }
            }
            // Mirrors the up arrow: highlighted only for "desc". When state is null, both arrows
            // stay grey.
            val downColor = remember(state) {
                derivedStateOf {
                    Color(
                        when (state) {
                            "desc" -> 0xFF04A3FC
                            else -> 0xFFCCCCCC
                        }
                    )
                }
            }
            Icon(
                painter = painterResource(id = R.drawable.ic_sort_up),
                contentDescription = "up",
                modifier = Modifier
                    .width((7 * U.ratio).dp),
                tint = upColor.value
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_sort_down),
                contentDescription = "down",
                modifier = Modifier
                    .width((7 * U.ratio).dp),
                tint = downColor.value
            )
        }
    }
}

/**
 * Builds the bar from three sort buttons and two menu triggers. The caller owns the sort value and
 * both menu flags and must feed them back after each callback.
 */
@Composable
fun SearchConditionBar(
    sort: ToyListRequestSort,
    onSortChange: (ToyListRequestSort) -> Unit,
    isShowCategoryMenu: Boolean,
    onClickCategoryMenu: () -> Unit,
    isShowFilterMenu: Boolean,
    onClickFilterMenu: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The key resets this timestamp on the first composition after the category flag flips, so it
    // records when the menu last opened or closed.
    val lastShowCategoryMenuAt = remember(isShowCategoryMenu) { System.currentTimeMillis() }
    val focus = LocalFocusManager.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each button builds a new sort that sets only its own field and leaves the rest at their
        // defaults. Picking one column therefore drops any order chosen on another column.
        SearchConditionBarSortButton(
            title = "货号",
            state = sort.articleNumber,
            onClick = {
                onSortChange(ToyListRequestSort(articleNumber = it))
            })
        SearchConditionBarSortButton(
            title = "时间",
            state = sort.updatedTime,
            onClick = {
                onSortChange(ToyListRequestSort(updatedTime = it))
            })
        SearchConditionBarSortButton(
            title = "价格",
            state = sort.exworksPrice,
            onClick = {
                onSortChange(ToyListRequestSort(exworksPrice = it))
            })
        Row(modifier = Modifier
            .padding(start = (5 * U.ratio).dp, end = (20 * U.ratio).dp)
            .clickable {
                // Ignore a click that arrives right after the menu state changed
                if (System.currentTimeMillis() - lastShowCategoryMenuAt >
                    200 &&
                    !isShowCategoryMenu
                ) {
                    onClickCategoryMenu()
                }
                // Focus is cleared on every click, including clicks that were ignored above.
                focus.clearFocus()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text and arrow use the same highlight color while the menu is open.
            Text(
                text = "分类",
                color = if (isShowCategoryMenu) Color(0xFF04A3FC) else Color(0xFF666666),
                fontSize = (13 * U.ratio).sp,
                fontWeight = FontWeight.Normal
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_direct_bottom),
                contentDescription = "图标",
                modifier = Modifier
                    .padding(start = (6 * U.ratio).dp)
                    .size(
                        width = (9 * U.ratio).dp,
                        height = (4.5f * U.ratio).dp
                    )
                    .rotate(
                        if (isShowCategoryMenu) {
                            180f
                        } else {
                            0f
                        }
                    ),
                tint = if (isShowCategoryMenu) Color(0xFF04A3FC) else Color(0xFF707070)
            )
        }
        Row(modifier = Modifier
            .clickable {
                // Unlike the category row, this click has no time or state guard. Each tap is
                // forwarded, and the caller decides whether it opens or closes the filter menu.
                onClickFilterMenu()
                focus.clearFocus()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "筛选",
                color = Color(if (isShowFilterMenu) 0xFF04A3FC else 0xFF666666),
                fontSize = (13 * U.ratio).sp,
                fontWeight = FontWeight.Normal
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_filter),
                contentDescription = "图标",
                modifier = Modifier
                    .padding(start = (6 * U.ratio).dp)
                    .size(
                        width = (13 * U.ratio).dp,
                        height = (12.04f * U.ratio).dp
                    ),
                tint = Color(0xFF707070)
            )
        }
    }
}

/**
 * The preview holds the sort in local state so that taps cycle the arrows. Both menu flags are
 * fixed to false and their callbacks do nothing.
 */
@Composable
@Preview
fun SearchConditionBarPreview() {
    var sort by remember { mutableStateOf(ToyListRequestSort()) }
    DesignPreview {
        SearchConditionBar(
            sort,
            { sort = it },
            isShowCategoryMenu = false,
            {},
            isShowFilterMenu = false,
            {})
    }
}
