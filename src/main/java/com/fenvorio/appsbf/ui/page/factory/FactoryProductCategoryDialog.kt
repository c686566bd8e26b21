/*
 * Shows a bottom-sheet dialog for picking categories over a dimmed full-screen backdrop, along
 * with the ring-and-label row used to draw one choice and two design previews. The dialog seeds a
 * category list from categoriesSubject and keeps a second copy for display. It hands both lists,
 * with the search text, to SearchBar and CategoriesDisposableEffect, while loadCategoriesIfMissing
 * runs as an effect keyed on client. Picked entries live in a state map keyed by id, seeded from
 * selectedItems; the grid cells receive that map with isEditable and onSelect, and the header
 * shows its size.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.categoriesSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Places one unchecked row and one checked row so both states can be compared. Each row sits in a
 * column 28 × U.ratio dp high with 15 × U.ratio dp side padding, and the two columns are separated
 * by a spacer 1 × U.ratio dp high.
 */
@Preview
@Composable
fun FactoryProductCategoryDialogItemPreview() {
    DesignPreview {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height((28 * U.ratio).dp)
                .padding(horizontal = (15 * U.ratio).dp),
            verticalArrangement = Arrangement.Center
        ) {
            FactoryProductCategoryDialogItem(
                text = "全部产品",
                isChecked = false
            )
        }
        Spacer(Modifier.height((1 * U.ratio).dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height((28 * U.ratio).dp)
                .padding(horizontal = (15 * U.ratio).dp),
            verticalArrangement = Arrangement.Center
        ) {
            FactoryProductCategoryDialogItem(
                text = "商品分类二",
                isChecked = true
            )
        }
    }
}

/**
 * Draws one choice as a bordered row holding a small ring and then the text. The row has start,
 * top and bottom padding but none at the end, and every size and font size is multiplied by
 * U.ratio.
 */
@Composable
fun FactoryProductCategoryDialogItem(
    text: String,
    modifier: Modifier = Modifier,
    isChecked: Boolean = false
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(
                (0.5f * U.ratio).dp,
                Color(0xFFDFDFDF),
                RoundedCornerShape((2 * U.ratio).dp)
            )
            .padding(
                start = (10 * U.ratio).dp,
                top = (9.5f * U.ratio).dp,
                bottom = (9.5f * U.ratio).dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .padding(end = (5 * U.ratio).dp)
                .size((15 * U.ratio).dp)
                .border(
                    (0.5f * U.ratio).dp,
                    Color(0xFF04A3FC),
                    CircleShape
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // When isChecked is false the ring stays empty and nothing else marks the state, so
            // callers must pass the current value on each recomposition.
            if (isChecked) {
                Image(
                    painter = painterResource(id = R.drawable.ic_checkbox_yes),
                    contentDescription = "yes"
                )
            }
        }
        Text(
            text = text,
            color = Color(0xFF666666),
            fontSize = (12 * U.ratio).sp
        )
    }
}

/**
 * Sets visible to true so AnimatedVisibility composes the content. No selectedItems or onSelect
 * are passed, so the counter shows 0 and the grid cells get a null callback.
 */
@Preview
@Composable
fun FactoryProductCategoryDialogPreview() {
    DesignPreview {
        FactoryProductCategoryDialog(
            visible = true,
            onClose = {},
        )
    }
}

/**
 * The dialog never changes visible itself, so onClose must lead the caller to pass false.
 * isEditable and onSelect are not read here; they are only forwarded to ItemsIndexedItemContent.
 */
@Composable
fun FactoryProductCategoryDialog(
    visible: Boolean,
    modifier: Modifier = Modifier,
    isEditable: Boolean = true,
    selectedItems: List<AdminSundryGetCategoryItem>? = null,
    onSelect: ((List<AdminSundryGetCategoryItem>) -> Unit)? = null,
    onClose: () -> Unit = {},
) {
    // Content, and every value remembered inside it, exists only while visible or during the exit
    // animation. After the fade-out ends they are discarded, so reopening starts with an empty
    // search field and a chosenMap rebuilt from selectedItems.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // 客户会话
        val client = LocalClientState.current

        // 全部分类
        val categories = remember(client) {
            (categoriesSubject.value ?: listOf()).toMutableStateList()
        }

        // 搜索输入框内容
        val searchText = remember { mutableStateOf("") }

        // 已选择项（按 id）
        val chosenMap = remember(selectedItems) {
            (selectedItems ?: listOf()).map { it.id to it }.toMutableStateMap()
        }

        // 过滤后数据列表
        val filteredCategories = remember(categories) {
            // This list is keyed on the categories list object, so it is rebuilt only when
            // categories itself is recreated on a client change, not when its contents change. It
            // starts as a separate snapshot list holding the same entries, and the grid reads it
            // instead of the full list.
            categories.toMutableStateList()
        }

        // 同步远端数据到本地
        LaunchedEffect(client) {
            // Runs when the content first appears and again whenever client changes, cancelling
            // the earlier run. The coroutine is also cancelled if the dialog content leaves before
            // it finishes.
            loadCategoriesIfMissing(client)
        }

        // 同步本地数据到视图
        DisposableEffect(client) {
            // A DisposableEffect block must end with a DisposableEffectResult, so the lambda
            // returned by CategoriesDisposableEffect is applied to this scope and its result is
            // returned. It is disposed and re-run when client changes or the content leaves, and
            // it gets the same two list instances that SearchBar and the grid use.
            CategoriesDisposableEffect(categories, filteredCategories)(this)
        }

        // The translucent backdrop has no click handler, so tapping outside the sheet does not
        // call onClose.
        Box(
            modifier
                .fillMaxSize()
                .background(Color(0x44000000)),
            contentAlignment = Alignment.TopStart
        ) {
            // The sheet overrides the backdrop's TopStart alignment to sit at the bottom, and
            // zIndex 10 draws it above the box's other children. Its slide offsets equal its own
            // height, so it enters from fully below its resting place while the backdrop fades.
            // Its height is capped at 465 × U.ratio dp.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .zIndex(10f)
                    .animateEnterExit(
                        enter = slideInVertically(initialOffsetY = { it }),
                        exit = slideOutVertically(targetOffsetY = { it })
                    )
                    .fillMaxWidth()
                    .heightIn(max = (465 * U.ratio).dp)
                    .background(
                        Color.White,
                        RoundedCornerShape(
                            topStart = (15 * U.ratio).dp,
                            topEnd = (15 * U.ratio).dp,
                        )
                    )
                    .padding(
                        start = (15 * U.ratio).dp,
                        end = (15 * U.ratio).dp,
                        top = (15 * U.ratio).dp,
                        bottom = (7 * U.ratio).dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is centered across the full width while the close button is pinned to
                // the end of the same box, so the button does not push the title off center.
                Box(
                    modifier = Modifier
                        .padding(
                            horizontal = (15 * U.ratio).dp
                        )
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    //标题
                    Text(
                        text = "主营产品",
                        color = Color(0xFF282828),
                        fontSize = (18 * U.ratio).sp,
                        fontWeight = FontWeight.Bold
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size((24 * U.ratio).dp)
                            .background(
                                Color(0xFFF1F1F1),
                                shape = CircleShape
                            )
                            .clickable {
                                // Only reports the request; the sheet stays shown until the caller
                                // sets visible to false.
                                onClose()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            modifier = Modifier.size(
                                (14 * U.ratio).dp
                            ),
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = "关闭",
                            tint = Color(0xFF707070),
                        )
                    }
                }
                Column(
                    modifier = Modifier
                        .padding(
                            top = (15 * U.ratio).dp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The field edits the local searchText. decorationBox hands the whole look to
                    // the lambda returned by SearchBar, which receives innerTextField (the part
                    // that draws and edits the text) and also gets client and both category lists.
                    BasicTextField(
                        value = searchText.value,
                        onValueChange = { searchText.value = it },
                        decorationBox = { innerTextField ->
                            SearchBar(
                                searchText,
                                client,
                                filteredCategories,
                                categories
                            )(innerTextField)
                        },
                    )
                    Row(
                        modifier = Modifier.padding(
                            bottom = (4 * U.ratio).dp,
                            top = (12 * U.ratio).dp
                        ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "已选择主营产品：",
                            color = Color(0xFF666666),
                            fontSize = (14 * U.ratio).sp
                        )
                        // Because chosenMap is keyed by id, duplicates collapse: selectedItems
                        // with ids 3, 7 and 3 gives two entries, the later 3 winning, and this
                        // text shows 2. Reading size from the state map recomposes this text
                        // whenever entries are added or removed. The map is rebuilt when a
                        // different selectedItems list is passed.
                        Text(
                            text = chosenMap.size.toString(),
                            color = Color(0xFF04A3FC),
                            fontSize = (14 * U.ratio).sp
                        )
                    }
                    // Three fixed columns, so cells fill rows of three: seven categories make rows
                    // of 3, 3 and 1.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Builds the cells inside the grid scope from filteredCategories rather
                        // than the full list, passing along chosenMap, isEditable and onSelect.
                        ItemsIndexedItemContent(
                            filteredCategories,
                            chosenMap,
                            isEditable,
                            onSelect
                        )
                    }
                }
            }
        }
    }
}
