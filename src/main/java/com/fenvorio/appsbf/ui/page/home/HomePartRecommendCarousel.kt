/*
 * Renders a horizontally looping carousel of recommendation pages, each a two-row grid of up to
 * six boxes, with an indicator row beneath. One pixel offset held in an Animatable drives it all:
 * drags snap it, two effects animate it to whole-page multiples, and the custom layout reads it to
 * place pages and wrap any that leave the view to the other side. The layout pass writes the page
 * width and current page index back into state, which the effects divide by and the indicator and
 * onBlock read. A preview shows several page sets, including an empty one.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Each element of items is one page; onBlock receives the index the indicator shows and is called
 * on every frame of the snap and auto-turn animations, not only once the page settles.
 */
@Composable
fun HomePartRecommendCarousel(
    items: List<List<QuotationPartsFindListByRandomResponseDatum>>,
    modifier: Modifier = Modifier,
    autoTurnMs: Long = 6000,
    onBlock: ((Int) -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    // Offset of the page strip in pixels; negative values bring later pages into view, and the 1f
    // visibility threshold lets the default spring settle within about a pixel.
    val animateX = remember { Animatable(0f, 1f) }

    // Written only by the layout pass below; pageIndex feeds the indicator and onBlock,
    // perPageWidth the effects' page arithmetic.
    val pageIndex = remember { mutableStateOf(0) }
    val perPageWidth = remember { mutableStateOf(0f) }
    // Last whole-page offset aimed at; the snap effect compares the current offset with it to
    // learn the drag direction.
    val animateTarget = remember { mutableStateOf(0f) }

    // Keyed on items, so it is rebuilt for a new list instance; when false, neither effect runs
    // and the layout, whose modulo needs a nonzero page count, is skipped.
    val isNotEmpty = remember(items) { derivedStateOf { items.isNotEmpty() } }
    val isDragging = remember { mutableStateOf(false) }
    val startX = remember { mutableStateOf(0f) }

    if (isNotEmpty.value) {
        // Restarts on each change of isDragging, so it runs when a drag ends and once at first
        // composition.
        LaunchedEffect(isDragging.value) {
            if (isDragging.value.not()) {
                // 回弹
                val current = animateX.value / perPageWidth.value
                // Any drag commits to the neighbouring page in the drag direction. With width 1000
                // and target -2000, releasing at -1700 gives floor(-1.7) + 1, so -1000; releasing
                // at -2300 gives floor(-2.3), so -3000.
                val target = if (animateX.value - animateTarget.value > 0.0f) floor(current) + 1.0f else floor(current)
                animateTarget.value = target * perPageWidth.value
                // animateTo cancels any animation already running on animateX, such as an auto
                // turn in progress.
                animateX.animateTo(animateTarget.value) {
                    if (pageIndex.value in items.indices) onBlock?.invoke(pageIndex.value)
                }
            }
        }
        // 自动
        LaunchedEffect(isDragging.value) {
            // Keyed on isDragging too, so starting or ending a drag cancels this loop and the wait
            // starts over.
            delay(autoTurnMs)
            while (true) {
                if (isDragging.value.not()) {
                    // Moves one page width further negative, showing the next page. With width
                    // 1000, -2000 becomes floor(-3) times 1000, -3000; -2300 becomes floor(-3.3),
                    // so -4000.
                    val current = (animateX.value - perPageWidth.value) / perPageWidth.value
                    animateTarget.value = floor(current) * perPageWidth.value
                    animateX.animateTo(animateTarget.value) {
                        if (pageIndex.value in items.indices) onBlock?.invoke(pageIndex.value)
                    }
                }
                delay(autoTurnMs)
            }
        }
    }

    // Design sizes multiplied by U.ratio before becoming dp; width also sizes each page column and
    // row.
    val width = 345f
    val height = 290f
    val paddingTop = 10f
    val paddingBottom = 2.5f
    // The clip also hides the pages the layout places outside the visible width.
    Box(
        modifier = modifier
            // -------------- 通用
            .padding(
                top = (paddingTop * U.ratio).dp,
                bottom = (paddingBottom * U.ratio).dp
            )
            // -------------- 尺寸
            .size(
                width = (width * U.ratio).dp,
                height = (height * U.ratio).dp
            )
            // -------------- 设计
            .clip(RoundedCornerShape((8 * U.ratio).dp)),
        contentAlignment = Alignment.Center,
    ) {
        if (isNotEmpty.value) {
            // 轮播进度
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(
                        bottom = (7 * U.ratio).dp
                    )
                    .zIndex(10f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Current page drawn as a 15 by 6 pill, the others as 6-unit dots; zIndex keeps
                // the row above the pages.
                items.indices.forEach {
                    Box(
                        modifier = Modifier
                            .padding((2 * U.ratio).dp)
                    ) {
                        if (pageIndex.value == it) {
                            Box(
                                modifier = Modifier
                                    .size(
                                        width = (15 * U.ratio).dp,
                                        height = (6 * U.ratio).dp
                                    )
                                    .background(
                                        color = Color(0xFF04A3FC),
                                        shape = RoundedCornerShape((3 * U.ratio).dp)
                                    )
                            )
                        } else {
                            Box(
                                modifier = Modifier
                                    .size((6 * U.ratio).dp)
                                    .background(
                                        color = Color(0xFFEEEEEE),
                                        shape = CircleShape
                                    )
                            )
                        }
                    }
                }
            }
            // 轮播
            Layout(
                content = {
                    items.forEach { pageItems ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                        ) {
                            Column(
                                modifier = Modifier
                                    .size(
                                        width = (width * U.ratio).dp,
                                        height = (285 * U.ratio).dp
                                    ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Slot number is columnIndex times 3 plus rowIndex, so columnIndex
                                // 1, rowIndex 2 is slot 5; items past the sixth are never shown.
                                repeat(2) { columnIndex ->
                                    Row(
                                        modifier = Modifier
                                            .width((width * U.ratio).dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        repeat(3) { rowIndex ->
                                            val it = columnIndex * 3 + rowIndex
                                            if (pageItems.size > it) {
                                                HomePartRecommendBox(
                                                    pageItems[it]
                                                )
                                            } else {
                                                // A 110-wide spacer fills each empty slot so
                                                // SpaceBetween keeps boxes in their columns on short
                                                // pages.
                                                Spacer(
                                                    modifier = Modifier
                                                        .size(
                                                            width = (110 * U.ratio).dp,
                                                            height = (paddingTop * U.ratio).dp
                                                        )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.pointerInput(Unit) {
                    // Keyed on Unit, the detector lives as long as the composable and only touches
                    // remembered state objects.
                    detectHorizontalDragGestures(
                        onDragStart = { offset ->
                            startX.value = offset.x
                            isDragging.value = true
                        },
                        onDragEnd = {
                            isDragging.value = false
                        },
                        onDragCancel = {
                            isDragging.value = false
                        },
                        onHorizontalDrag = { _, dragAmount ->
                            scope.launch {
                                // snapTo cancels any running snap or auto-turn animation, so the
                                // strip follows the finger.
                                animateX.snapTo(animateX.value + dragAmount)
                            }
                        }
                    )
                }
            ) { measurables, constraints ->
                val pageCount = items.size
                // Reading animateX here makes the layout rerun on each offset change without
                // recomposing the pages.
                val totalWidth = pageCount * constraints.maxWidth
                // Float remainder keeps the sign of animateX, so totalOffset lies strictly between
                // minus and plus totalWidth.
                val totalOffset = animateX.value % totalWidth
                // Whole pages shifted, rounded up; with 3 pages of 1000, offset -1000 gives -1 and
                // offset 500 gives 1.
                val offsetIndex = ceil(totalOffset / constraints.maxWidth).toInt()
                // The half-page shift makes the indicator switch midway through a drag: with 3
                // pages of 1000, offset -400 gives ceil(-0.9) = 0, offset -600 gives ceil(-1.1) =
                // -1.
                val indicatorIndex = ceil((animateX.value - 0.5 * constraints.maxWidth) % totalWidth / constraints.maxWidth).toInt()
                // indicatorIndex lies between 1 - pageCount and pageCount, so adding pageCount
                // keeps the result non-negative; offset -1000 gives (3 + 1) % 3 = page 1, offset
                // +1000 gives ceil(0.5) = 1, so page 2.
                pageIndex.value = (pageCount - indicatorIndex) % pageCount
                perPageWidth.value = constraints.maxWidth.toFloat()
                layout(constraints.maxWidth, constraints.maxHeight) {
                    measurables.forEachIndexed { index, measurable ->
                        val placeable = measurable.measure(constraints)
                        var x = index * constraints.maxWidth + totalOffset
                        // 移出可见范围的页面放到另一侧, 实现循环
                        if (index < -offsetIndex) x += totalWidth
                        // Pages past the right end move to the left. At offset 500, offsetIndex is
                        // 1, so page 2 moves from 2500 to -500 and shows its right half.
                        if (index >= items.size - offsetIndex) x -= totalWidth
                        placeable.placeRelative(x.toInt(), 0)
                    }
                }
            }
        }
    }
}


// -------------- 预览
@Composable
@Preview
fun HomePartRecommendCarouselPreview() {
    val item1 = remember { mutableStateOf(previewDataHomePartRecommendBar) }
    // chunked(6) splits the flat list into pages of six, matching the two-by-three grid.
    val item2 = remember(item1.value) { derivedStateOf { item1.value.chunked(6) } }
    val item3 = remember { mutableStateOf(previewDataHomePartRecommendBar2) }
    val item4 = remember(item3.value) { derivedStateOf { item3.value.chunked(6) } }
    // A single item yields one page with one box and five spacers.
    val item5 = remember {
        mutableStateOf(
            listOf(
                QuotationPartsFindListByRandomResponseDatum(
                    id = "1",
                    shopIcon = "https://imgs.demo.example/test/1234.png",
                    shopName = "示例店铺",
                )
            )
        )
    }
    val item6 = remember(item5.value) { derivedStateOf { item5.value.chunked(6) } }

    DesignPreview(
        modifier = Modifier
            .height(2000.dp)
            .background(Color.Gray)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HomePartRecommendCarousel(item2.value)
            HomePartRecommendCarousel(item4.value)
            HomePartRecommendCarousel(item6.value)
            // An empty list shows only the padded, clipped box, with no indicator, pages or
            // effects.
            HomePartRecommendCarousel(emptyList())
        }
    }
}
