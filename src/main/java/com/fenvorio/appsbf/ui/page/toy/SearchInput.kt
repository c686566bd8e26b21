/*
 * Renders a single-line search field whose text is fully controlled by the caller. It shows
 * searchText and reports every edit through onValueChange, so the caller must store the new value
 * and pass it back, or typing has no visible effect. The keyboard's search action and the optional
 * search button both do the same two steps: they clear focus, then call onSearch. The decoration
 * box lays out a leading icon, the text area with its placeholder, and the button in one row.
 * Every size is multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click

/**
 * Both callbacks default to no-ops, so a caller that passes neither gets a field whose text never
 * changes.
 */
@Composable
fun SearchInput(
    searchText: String,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit = {},
    onSearch: () -> Unit = {},
    placeholder: String = "搜索货号/产品名",
    showSearchButton: Boolean = true,
) {
    val focusManager = LocalFocusManager.current
    // The border and the button background share this shape so their corners match. With U.ratio
    // at 1, the radius is 18.5dp against a 34dp height, which gives fully rounded ends.
    val searchShape = RoundedCornerShape((18.5f * U.ratio).dp)

    // singleLine together with ImeAction.Search makes the keyboard's action key run the onSearch
    // block below instead of inserting a newline.
    BasicTextField(
        value = searchText,
        onValueChange = onValueChange,
        modifier = modifier
            .widthIn(min = (100 * U.ratio).dp)
            .height((34 * U.ratio).dp)
            .border((0.5f * U.ratio).dp, color = Color(0xFF2181ED), shape = searchShape),
        textStyle = TextStyle(color = Color.Black, fontSize = (13 * U.ratio).sp),
        keyboardOptions = KeyboardOptions(
            autoCorrect = true,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(
            onSearch = {
                focusManager.clearFocus()
                onSearch()
            }
        ),
        singleLine = true,
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_search),
                    contentDescription = "搜索",
                    modifier = Modifier
                        .padding(horizontal = (12 * U.ratio).dp, vertical = (10 * U.ratio).dp)
                        .size((14 * U.ratio).dp),
                    tint = Color(0xFF2181ED)
                )
                // weight(1f) gives the text area all the width left after the icon and the
                // optional button. The field's width therefore comes from the modifier and the 100
                // minimum, not from the text.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The placeholder appears only while searchText is empty. It shares this Box
                    // with the text, so it disappears with the first typed character.
                    if (searchText.isEmpty()) {
                        Text(
                            text = placeholder,
                            color = Color(0xFFC4C4C4),
                            fontSize = (13 * U.ratio).sp
                        )
                    }
                    innerTextField() // 始终显示 innerTextField，但通过 Box 控制对齐
                }
                // When showSearchButton is false, the row ends with the text area, and the
                // keyboard action is the only way to reach onSearch.
                if (showSearchButton) {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = (7 * U.ratio).dp, vertical = (5 * U.ratio).dp)
                            .size(width = (50 * U.ratio).dp, height = (24 * U.ratio).dp)
                            .background(Color(0xFF04A3FC), shape = searchShape)
                            .click {
                                // This is the same order as the keyboard action: focus is dropped
                                // before onSearch runs.
                                focusManager.clearFocus()
                                onSearch()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "搜索",
                            color = Color.White,
                            fontSize = (13 * U.ratio).sp
                        )
                    }
                }
            }
        }
    )
}

/**
 * Previews in light and dark themes with empty text, so both the placeholder and the search button
 * are visible.
 */
@PreviewLightDark
@Composable
fun SearchInputPreview() {
    DesignPreview {
        SearchInput(
            searchText = ""
        )
    }
}
