/*
 * Wraps a fixed-column LazyVerticalGrid so that a drag past either end opens an empty gap, shown
 * as extra top or bottom content padding, and reports a Top or Bottom fling when a fully opened
 * gap is released. ScrollNestedScrollConnection moves the two Animatable offsets topPx and
 * bottomPx and pushes drag start (true) and drag end (false) into a PublishSubject. The
 * subscription here times those events and decides the top fling. The padding is derived from the
 * two offsets on every change, so the grid content follows the finger, and drawTail adds an
 * end-of-list label row to a grid built with this widget.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

import io.reactivex.rxjava3.subjects.PublishSubject

import kotlin.math.abs

/**
 * 下拉露出空白区, 拉动, 露出内容
 */
@Composable
fun ScrollLazyColumn2(
    modifier : Modifier = Modifier,
    state : LazyGridState = rememberLazyGridState(),
    columnCount : Int = 2,
    flingMs : Int = 600,
    spaceMaxHeight : Dp = 124.dp * U.ratio,
    onFling : ((ScrollLazyColumnFling) -> Unit)? = null,
    content : LazyGridScope.() -> Unit
) {
    // Gap limit in whole pixels; snapPanels clamps both offsets to it, and a gap counts as fully
    // open once it reaches it.
    val spaceMaxHeightPx = with(LocalDensity.current) {
        spaceMaxHeight.roundToPx().toFloat()
    }
    val coroutineScope = rememberCoroutineScope()
    // Carries drag start (true) and drag end (false) events from the nested scroll connection to
    // the subscription below.
    val subject = remember {
        PublishSubject.create<Boolean>()
    }
    // Set true at drag start and false at release by the subscription; it covers pulls at either
    // end, not only the top.
    val isTopDragging = remember {
        mutableStateOf(false)
    }
    // Time of the last subject event, used to measure how long a drag lasted.
    val topLastDraggingAt = remember {
        mutableStateOf(System.currentTimeMillis())
    }
    // Open height of the top gap in px, kept in 0..spaceMaxHeightPx; the second argument makes its
    // animations settle within 1 px.
    val topPx = remember {
        Animatable(0f, 1f)
    }
    // Bottom gap offset in px, kept in -spaceMaxHeightPx..0, so it is negative while open.
    val bottomPx = remember {
        Animatable(0f, 1f)
    }
    // Read by the connection to tell whether the grid shows its first item.
    val index = remember {
        derivedStateOf {
            state.firstVisibleItemIndex
        }
    }

    // Keyed on subject, which never changes, so the callback keeps the flingMs and onFling of the
    // first composition.
    DisposableEffect(subject) {
        val ref = subject.subscribe {
            val now = System.currentTimeMillis()
            // A top fling needs the gap held longer than flingMs: with flingMs 600, a drag
            // starting at t=1000 and released at t=1500 gives 500 and nothing fires, while a
            // release at t=1700 gives 700 and can fire.
            if (now - topLastDraggingAt.value > flingMs) { // 时间感应
                if (
                    isTopDragging.value // 手指 滑动中
                    && !it // 手指 end 没有滑动
                    && abs(topPx.value) >= spaceMaxHeightPx // 露出的空白达到 spaceMaxHeight 才触发
                ) {
                    onFling ?. invoke(ScrollLazyColumnFling.Top)
                }
            }
            topLastDraggingAt.value = now
            // 以防止重复设置 state
            if (isTopDragging.value != it) {
                isTopDragging.value = it
            }
        }
        // Disposing ends the subscription when the composable leaves the composition.
        return@DisposableEffect onDispose {
            ref.dispose()
        }
    }

    // Unkeyed remember: the connection keeps the state, spaceMaxHeightPx and onFling passed at
    // first composition.
    val nestedScrollConnection = remember {
        ScrollNestedScrollConnection(
            state = state,
            subject = subject,
            topPx = topPx,
            bottomPx = bottomPx,
            coroutineScope = coroutineScope,
            index = index, // itemIndex
            isTopDragging = isTopDragging,
            spaceMaxHeightPx = spaceMaxHeightPx,
            onFling = onFling
        )
    }
    // Pixels are turned back into dp by dividing by U.density; abs makes the negative bottom
    // offset a positive padding, so a bottomPx of -90 becomes 90 px of bottom padding.
    val padding = remember(topPx, bottomPx) {
        derivedStateOf {
            PaddingValues(
                start = 0.dp,
                top = (abs(topPx.value) / U.density).dp,
                end = 0.dp,
                bottom = (abs(bottomPx.value) / U.density).dp
            )
        }
    }

    Box(
        modifier = modifier
            .nestedScroll(nestedScrollConnection)
    ) {
        // Reading padding.value here recomposes on every offset change, which is what makes the
        // content move with the pull.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            modifier = Modifier
                .fillMaxSize(),
            state = state,
            contentPadding = padding.value
        ) {
            content()
        }
    }
}

/** Height of the filler cell that ends an odd row before the tail */
val ItemSpacing = 10.dp * U.ratio

/**
 * Appends an end-of-list row: an optional filler cell, then a label flanked by two lines. Each
 * item takes one cell, so with needPadding the filler fills the next cell first and changes the
 * column the label lands in.
 */
fun LazyGridScope.drawTail(
    needPadding : Boolean,
    text : String = "没有更多了",
    fontSize : TextUnit = (12 * U.ratio).sp,
    height : Dp = 20.dp * U.ratio,
    lineColor : Color = Color(0xFFABABAB)
) {
    if (needPadding) {
        item {
            Box(Modifier.height(ItemSpacing))
        }
    }

    item {
        val textMeasure = rememberTextMeasurer()
        Box(
            modifier = Modifier
                .height(height)
                .drawBehind {
                    // Text is measured inside each draw pass with a fixed grey style that does not
                    // follow lineColor.
                    val textSize = textMeasure.measure(
                        text = text,
                        style = TextStyle(color = Color(0xFFC1C1C1), fontSize = fontSize)
                    )
                    // Integer division: a 75 px wide label gives 37.
                    val halfTextWidth = textSize.size.width / 2
                    val halfTextHeight = textSize.size.height / 2f
                    // The label is centred on the cell's right edge, so it straddles the boundary
                    // with the next column.
                    drawText(
                        textSize,
                        topLeft = Offset(size.width - halfTextWidth, 0f)
                    )
                    // The left line runs from a 15 * U.ratio dp gap left of the label back to x=0,
                    // at the label's vertical middle.
                    drawLine(
                        lineColor,
                        Offset(size.width - halfTextWidth - (15 * U.ratio) * U.density, halfTextHeight),
                        Offset(0f, halfTextHeight)
                    )
                    // The right line starts the same gap right of the label and ends at twice the
                    // cell width, drawing across the neighbouring column's width.
                    drawLine(
                        lineColor,
                        Offset(size.width + halfTextWidth + (15 * U.ratio) * U.density, halfTextHeight),
                        Offset(size.width * 2, halfTextHeight)
                    )
                }
        )
    }
}

/**
 * Preview with a header spanning both default columns followed by 20 tall cells, enough content
 * for the grid to scroll before either gap can open.
 */
@Preview
@Composable
fun ScrollLazyColumn2Preview() {
    DesignPreview {
        ScrollLazyColumn2 {
            item(
                span = { GridItemSpan(2) }
            ) {
                Box(
                    modifier = Modifier
                        .background(Color.Red)
                        .height(60.dp * U.ratio)
                        .fillMaxWidth()
                )
            }

            items(20) {
                Box(
                    modifier = Modifier
                        .background(Color.Yellow)
                        .height(200.dp * U.ratio)
                        .fillMaxWidth()
                )
            }
        }
    }
}
