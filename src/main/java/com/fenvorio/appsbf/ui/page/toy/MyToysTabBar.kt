/*
 * Draws a row of three labelled tabs, each showing its label with a count in parentheses.
 * MyToysTabBar passes the current tab string to every MyToysTabBarItem, and an item counts as
 * selected when its own label equals that string, which makes it blue, bold and underlined. A
 * click clears focus and then passes the tapped label to onTab, so the caller must pass the new
 * tab back in for the highlight to move.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun MyToysTabBarItem(
    tab: String,
    text: String,
    count: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both values are remembered with tab and text as keys, so they are recomputed only when the
    // selection or the label changes.
    val color = remember(tab, text) {
        if (tab == text) Color(0xFF04A3FC) else Color(0xFF999999)
    }
    val fontWeight = remember(tab, text) {
        if (text == tab) FontWeight.Bold else FontWeight.Normal
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.widthIn(min = 90.dp * U.ratio)
    ) {
        // The caller's modifier and the click handler are on this column, not the outer row, so
        // only the column area responds to taps; the row only sets a minimum width scaled by
        // U.ratio.
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,//居中对齐
            modifier = modifier
                .height(34.dp * U.ratio)
                .clickable { onClick() }
        ) {
            // Shows the label and count together: text "展示中" with count 3 gives "展示中(3)".
            Text(
                text = "$text($count)",
                color = color,
                fontSize = 14.sp * U.ratio,
                fontWeight = fontWeight
            )
            // Only the selected item draws this bar; SpaceBetween pushes it to the bottom of the
            // 34dp column, while an unselected item keeps just the text at the top.
            if (text == tab) Box(
                modifier = Modifier
                    .padding(top = 8.5f.dp * U.ratio)
                    .size(50.dp * U.ratio, 4.dp * U.ratio)
                    .background(
                        color = color,
                        shape = RoundedCornerShape(
                            4.dp * U.ratio,
                            4.dp * U.ratio,
                            0.dp,
                            0.dp
                        )
                    )
            )
        }
    }
}

@Composable
fun MyToysTabBarItemPreview() = DesignPreview {
    MyToysTabBarItem(
        tab = "展示中",
        text = "展示中",
        count = 3, onClick = {})
}

@Composable
fun MyToysTabBar(
    tab: String,
    modifier: Modifier = Modifier,
    count: ToyListResponseCount? = null,
    onTab: ((String) -> Unit)? = null,
) {
    val focusManager = LocalFocusManager.current
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        // Each count falls back to 0 when count is null, and when onTab is null a click still
        // clears focus but reports nothing.
        MyToysTabBarItem(
            tab = tab,
            text = "展示中",
            count = count?.toyCount ?: 0,
            onClick = {
                focusManager.clearFocus()
                onTab?.invoke("展示中")
            },
            modifier = Modifier)
        MyToysTabBarItem(
            tab = tab,
            text = "隐藏中",
            count = count?.toyHideCount ?: 0,
            onClick = {
                focusManager.clearFocus()
                onTab?.invoke("隐藏中")
            },
            modifier = Modifier)
        MyToysTabBarItem(
            tab = tab,
            text = "草稿箱",
            count = count?.toyDraftsCount ?: 0,
            onClick = {
                focusManager.clearFocus()
                onTab?.invoke("草稿箱")
            })
    }
}

/**
 * No count is passed, so all three tabs show (0), with the first one selected.
 */
@Composable
fun MyToysTabBarPreview() = DesignPreview {
    MyToysTabBar(
        tab = "展示中"
    )
}
