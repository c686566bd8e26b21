/*
 * Shows a list of image URLs as a horizontally swipeable, endlessly wrapping carousel with a row
 * of page dots below it. One float offset collects every drag delta, and a custom layout places
 * each image from that offset modulo the total width. The layout also writes back the cell width
 * and the current page index. Two effects use that width: one snaps to the nearest page when a
 * drag ends, and one advances a page every 14 seconds. Both move the offset through turnTo, which
 * animates in 44 small steps.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlinx.coroutines.delay
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round

/**
 * Renders nothing but the grey padded box when items is empty: no images, dots or timers.
 * onClicked receives the tapped page's index and URL.
 */
@Composable
fun BottomDotCarousel(
    items: List<String>,
    modifier: Modifier = Modifier,
    onClicked: ((index: Int, imageUrl: String) -> Unit)? = null
) {
    // Unbounded sum of all drag deltas in pixels; it is never reduced, so wrapping is done only by
    // the modulo in the layout. Negative values move toward later items.
    val turningOffset = remember { mutableStateOf(0f) }
    val curIndex = remember { mutableStateOf(0) }
    // Stays 0 until the first measure pass. The snap effect checks for 0 so it never divides by an
    // unknown width.
    val itemWidth = remember { mutableStateOf(0f) }
    // Consumes each delta in full, so no scroll is passed on to parent scrollables.
    val carouselState = rememberScrollableState {
        turningOffset.value += it
        it
    }
    // Recomputed only when a different items list instance is passed.
    val itemsShowed = remember(items) { derivedStateOf { items.isNotEmpty() } }

    // 自动切换至最近一页顶部，左划完成，右划完成，向左退回，向右退回
    if (itemsShowed.value) {
        // Relaunches whenever a drag starts or ends, and only acts on the end.
        LaunchedEffect(carouselState.isScrollInProgress) {
            if (!carouselState.isScrollInProgress && itemWidth.value > 0f) {
                // 项目序号的小数部分需要改变才是有效划动
                val integerPart = floor(turningOffset.value / itemWidth.value)
                // floor keeps negative offsets snapping the same way: -130/100 floors to -2 with
                // fraction 0.7, so it snaps to -100.
                val decimalsPart = turningOffset.value / itemWidth.value - integerPart
                // A fraction of 0.5 or more snaps one cell above the floor, and any smaller
                // fraction snaps to the floor itself, so with a width of 100 150 and 190 snap to
                // 200 while 130 snaps to 100.
                val fixedIntegerPart = when {
                    decimalsPart >= 0.5f -> integerPart + 1
                    else -> integerPart
                }
                turnTo(turningOffset, fixedIntegerPart * itemWidth.value)
            }
        }
        // 每 14 秒自动切换到下一页
        LaunchedEffect(Unit) {
            // The timer is cancelled when items turns empty and restarts with a fresh 14-second
            // wait when items return.
            delay(14_000)
            while (true) {
                if (!carouselState.isScrollInProgress) {
                    // Targets the cell one width lower than the nearest one: with a width of 100,
                    // an offset of 0 goes to -100 and -230 goes to -300, which shows the following
                    // item.
                    val nextItemOfCurrentOffset =
                        round((turningOffset.value - itemWidth.value) / itemWidth.value) * itemWidth.value
                    turnTo(turningOffset, nextItemOfCurrentOffset)
                }
                delay(14_000)
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = modifier
                .padding(vertical = (10 * U.ratio).dp)
                .clip(RoundedCornerShape((8 * U.ratio).dp))
                .background(Color.Gray),
            contentAlignment = Alignment.Center
        ) {
            if (itemsShowed.value) {
                // Reads turningOffset while measuring, so every change of the offset lays the
                // carousel out again.
                val layoutMeasurePolicy = MeasurePolicy { measurables, constraints ->
                    val cellWidth = constraints.maxWidth
                    val carouselWidth = items.size * cellWidth
                    // Float remainder keeps the sign of the offset, so it lies strictly between
                    // minus and plus the total width.
                    val turnedItems = turningOffset.value % carouselWidth
                    val turnedItemsCount = ceil(turnedItems / cellWidth).toInt()
                    // Shifts by half a cell so the dot changes at the halfway point. With 3 items
                    // of width 100, offset -100 gives ceil(-1.5) = -1, and (3+1)%3 = 1. The added
                    // size keeps the result in 0 until size.
                    curIndex.value = (((turningOffset.value - 0.5 * cellWidth) % carouselWidth) /
                            cellWidth.toDouble()).let { ceil(it).toInt() }.let {
                        (items.size - it) % items.size
                    }
                    // Shares the measured width with the snap and auto-advance effects.
                    itemWidth.value = cellWidth.toFloat()
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        // A lone image stays fixed while the offset still moves.
                        if (measurables.size == 1) {
                            // 只有一个子项时直接放在原点
                            measurables[0].measure(
                                constraints
                            ).place(0, 0)
                        } else {
                            measurables.forEachIndexed { index, measurable ->
                                val placeable = measurable.measure(constraints)
                                // Each item is shifted by its index rotated by the whole cells
                                // turned. With 3 items of width 100 and offset 30, the count is 1,
                                // so item 0 sits at 30, item 1 at 130 and item 2 wraps to -70.
                                val x = turnedItems - turnedItemsCount * cellWidth +
                                        (((index + turnedItemsCount + items.size) % items.size) * cellWidth)
                                placeable.place(x.toInt(), 0)
                            }
                        }
                    }
                }

                // The scrollable modifier sits on the layout, so drags anywhere on the images feed
                // carouselState.
                Layout(
                    content = {
                        items.forEachIndexed { index, item ->
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                val context = LocalContext.current
                                val imagePainter = rememberAsyncImagePainter(
                                    model = ImageRequest.Builder(context)
                                        .data(item)
                                        .size(Size.ORIGINAL)
                                        .build()
                                )
                                Image(
                                    painter = imagePainter,
                                    contentDescription = "图片",
                                    modifier = Modifier
                                        .clickable {
                                            // index is the position in items, not the dot index
                                            // computed from the offset.
                                            onClicked?.invoke(index, item)
                                        }
                                        .fillMaxSize()
                                        .background(Color.Gray),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }
                    },
                    modifier = Modifier.scrollable(carouselState, Orientation.Horizontal),
                    measurePolicy = layoutMeasurePolicy
                )
            }
        }

        // 展示小点
        if (itemsShowed.value) {
            // One dot per item, with curIndex picking the highlighted one, so dots follow the
            // layout's rounding rather than the snap target.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(bottom = (7 * U.ratio).dp)
                    .zIndex(10f)
            ) {
                items.forEachIndexed { index, _ ->
                    Box(
                        modifier = Modifier.padding((2 * U.ratio).dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The selected page gets a wider pill shape, and all other pages get small
                        // circles.
                        if (curIndex.value == index) {
                            Box(
                                modifier = Modifier
                                    .size(
                                        width = (15 * U.ratio).dp,
                                        height = (6 * U.ratio).dp
                                    )
                                    .background(
                                        Color(0xFF04A3FC),
                                        RoundedCornerShape((3 * U.ratio).dp)
                                    )
                            )
                        } else {
                            Box(
                                modifier = Modifier
                                    .size((6 * U.ratio).dp)
                                    .background(Color(0xFFEAEFF5), CircleShape)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Moves the offset to target in 44 steps about 1 ms apart, so the layout slides instead of
 * jumping.
 */
private suspend fun turnTo(offset: MutableState<Float>, target: Float) {
    // The step is truncated to whole pixels: from 0 to -100 it is -2, reaching -88 after the loop.
    // A gap under 44 pixels gives a step of 0.
    val times = ((target - offset.value) / 44).toInt()
    for (i in 0 until 44) {
        offset.value += times
        delay(1)
    }
    // Lands exactly on target, absorbing the pixels lost to truncation.
    offset.value = target
}

/**
 * Preview for checking both cases on one screen.
 */
@Preview(widthDp = 411, heightDp = 731, showBackground = true)
@Composable
fun BottomDotCarouselPreview() {
    val items: MutableState<MutableList<String>> = remember {
        mutableStateOf(
            mutableListOf(
                "https://images.example/test/345x86-1.png",
                "https://images.example/test/345x86-2.png",
                "https://images.example/test/345x86-3.png"
            )
        )
    }
    // Stacks a three-image carousel above an empty one to show the grey box drawn without images
    // or dots.
    DesignPreview(Modifier.background(Color.White)) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BottomDotCarousel(
                items.value,
                modifier = Modifier
                    .size(
                        width = (345 * U.ratio).dp,
                        height = (86 * U.ratio).dp
                    ),
                null
            )
            // 没有数据
            BottomDotCarousel(
                emptyList(),
                modifier = Modifier
                    .size(
                        width = (345 * U.ratio).dp,
                        height = (86 * U.ratio).dp
                    ),
                null
            )
        }
    }
}
