/*
 * Builds the decoration box for a search text field, returned as a lambda that takes the field's
 * inner composable. It stacks a pale rounded background, a grey hint shown only while the text is
 * empty, the caller's inner field, and a blue button at the right edge. Every size is multiplied
 * by U.ratio. A click on the button passes the client state, both item lists and the search text
 * to LaunchSearchFilter.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.ui.U

// Decoration box of the search field: hint text, the inner text field and the search button.
fun SearchBar(
    searchText: MutableState<String>,
    clientState: ClientState,
    showItems: SnapshotStateList<AdminSundryGetCategoryItem>,
    categoryItems: SnapshotStateList<AdminSundryGetCategoryItem>
): @Composable (@Composable () -> Unit) -> Unit = {
    Box(modifier = Modifier
        .fillMaxWidth()
        .height((34 * U.ratio).dp)
        .background(
            color = Color(0xFFF1F7FB),
            shape = RoundedCornerShape((17 * U.ratio).dp)
        )
        .padding(start = (15 * U.ratio).dp), contentAlignment = Alignment.CenterStart)
    {
        // The hint shares the box's CenterStart spot with the inner field, so it is shown only
        // while the text is empty.
        if (searchText.value.isEmpty())
            Text(text = "请输入主营产品", color = Color(0xFFC1C1C1), fontSize = (14 * U.ratio).sp)

        // `it` is the inner field the caller passes in, drawn after the hint so it sits on top of
        // it.
        it.invoke()

        // Aligning this child to CenterEnd pins the button to the right edge even though the box
        // aligns its other children to CenterStart.
        Box(modifier = Modifier.align(Alignment.CenterEnd)
            .size(width = (64 * U.ratio).dp, height = (29 * U.ratio).dp)
            .background(
                color = Color(0xFF04A3FC),
                RoundedCornerShape((17 * U.ratio).dp)
            )
            .clickable {
                // LaunchSearchFilter(...) returns a function, which the trailing () runs at once,
                // on each click.
                LaunchSearchFilter(clientState, showItems, categoryItems, searchText)()
            }, contentAlignment = Alignment.Center)
        {
            Text(text = "搜索", color = Color.White, fontSize = (14 * U.ratio).sp)
        }
    }
}
