/*
 * Draws a looping, swipeable image banner with page dots, automatic turning and per-image click
 * callbacks. One float offset in pixels is the shared state. Drags move it by each delta, a settle
 * effect animates it to a page boundary when a drag ends, and an auto-turn loop moves it one page
 * lower every autoTurnMs. On every pass, the custom layout places each image modulo the full strip
 * width so the strip wraps, and writes back the page step and the current index that the dots
 * show. An empty list draws only the grey rounded frame.
 */
package com.fenvorio.applib.ui.widget

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

/**
 * onBlock receives the current page index on every frame of a settle or auto-turn animation, and
 * onClicked receives the tapped position and URL. autoTurnMs is both the first delay and the
 * interval between turns.
 */
@Composable
fun Carousel(
    items: List<String>,
    modifier: Modifier = Modifier,
    autoTurnMs: Long = 6_000L,
    size: DpSize = DpSize(345.dp * U.ratio, 86.dp * U.ratio),
    onBlock: ((Int) -> Unit)? = null,
    onClicked: ((Int, String) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Rebuilt only when the context changes; API 28 and up decodes animated images with the
    // platform ImageDecoder, older releases use Coil's GIF decoder.
    val loader = remember(context) {
        ImageLoader.Builder(context)
            .components {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }
    val coroutineScope = rememberCoroutineScope()
    // Unbounded in both directions, with positive values moving the strip right; the threshold of
    // 1 lets animations finish within a pixel of the target.
    val offset = remember { Animatable(0f, 1f) }
    // index and step are written by the layout pass: the page covering the viewport centre, and
    // one cell width in pixels (0 until the first layout).
    val index = remember { mutableStateOf(0) }
    val step = remember { mutableStateOf(0f) }
    val isNotEmpty by remember(items) { derivedStateOf { items.isNotEmpty() } }
    // Last settled page boundary; the settle effect compares the offset against it to tell the
    // drag direction.
    val turnLast = remember { mutableStateOf(0f) }
    val isDragging = remember { mutableStateOf(false) }
    val dragStart = remember { mutableStateOf(0f) }

    // Both effects are keyed on isDragging, so every drag start and end cancels and restarts them,
    // which stops a settle midway and resets the auto-turn timer.
    if (isNotEmpty) {
        LaunchedEffect(isDragging.value) {
            if (!isDragging.value) {
                // Settles in the drag direction however short the drag. With step 300 and turnLast
                // 0, releasing at 40 gives floor(0.13)+1 = 1, so 300; releasing at -40 gives
                // floor(-0.13) = -1, so -300.
                val nextPage = floor(offset.value / step.value) +
                    if (offset.value - turnLast.value > 0) 1 else 0
                turnLast.value = nextPage * step.value
                offset.animateTo(turnLast.value) {
                    onBlock?.invoke(min(index.value, items.size))
                }
            }
        }

        LaunchedEffect(isDragging.value) {
            delay(autoTurnMs)
            while (true) {
                // During a drag the loop keeps ticking but skips the turn.
                if (!isDragging.value) {
                    // Moves one page lower and realigns to a boundary: offset 600 with step 300
                    // gives floor(300/300)·300 = 300, while offset 450 gives floor(0.5)·300 = 0.
                    turnLast.value =
                        floor((offset.value - step.value) / step.value) * step.value
                    offset.animateTo(turnLast.value) {
                        onBlock?.invoke(min(index.value, items.size))
                    }
                }
                delay(autoTurnMs)
            }
        }
    }

    Box(
        modifier = modifier
            .padding(
                top = 10.dp * U.ratio,
                bottom = 2.5.dp * U.ratio
            )
            .size(size)
            .clip(RoundedCornerShape(8.dp * U.ratio))
            .background(Color.Gray),
        contentAlignment = Alignment.Center
    ) {
        // Also keeps the layout below, whose modulo by items.size would fail on zero items, from
        // being composed for an empty list.
        if (isNotEmpty) {
            // The zIndex keeps the dots above the images, which are declared later and would
            // otherwise cover them.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 7.dp * U.ratio)
                    .zIndex(10f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                items.indices.forEach { i ->
                    Box(
                        modifier = Modifier.padding(2.dp * U.ratio),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The current page shows a 15×6 white pill, every other page a translucent
                        // 6 dp dot.
                        if (index.value == i) {
                            Box(
                                modifier = Modifier
                                    .size(width = 15.dp * U.ratio, height = 6.dp * U.ratio)
                                    .background(Color.White, RoundedCornerShape(3.dp * U.ratio))
                            )
                        } else {
                            Box(
                                modifier = Modifier
                                    .size(6.dp * U.ratio)
                                    .background(Color(0x8AFFFFFF), CircleShape)
                            )
                        }
                    }
                }
            }

            Layout(
                content = {
                    items.forEachIndexed { i, url ->
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {

                            // Keyed on onClicked, position and URL so clickable keeps the same
                            // lambda across recompositions.
                            val clicked: () -> Unit = remember(onClicked, i, url) {
                                {
                                    onClicked?.invoke(i, url)
                                }
                            }

                            AsyncImage(
                                model = url,
                                imageLoader = loader,
                                contentDescription = "图片",
                                modifier = Modifier
                                    .clickable(onClick = clicked)
                                    .fillMaxSize()
                                    .background(Color.Gray),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                },
                modifier = Modifier.pointerInput(Unit) {
                    // Each delta snaps the offset directly, which also cancels a running settle or
                    // auto-turn animation; the Unit key means recomposition never restarts the
                    // detector.
                    detectHorizontalDragGestures(
                        onDragStart = {
                            dragStart.value = it.x
                            isDragging.value = true
                        },
                        onDragEnd = {
                            isDragging.value = false
                        },
                        onDragCancel = {
                            isDragging.value = false
                        }
                    ) { _, dragAmount ->
                        coroutineScope.launch {
                            offset.snapTo(offset.value + dragAmount)
                        }
                    }
                }
            ) { ms, cs ->
                val cellWidth = cs.maxWidth
                // Length of the whole strip; offsets wrap modulo this value.
                val baseOffset = items.size * cellWidth
                val currentOffset = offset.value
                // Float rem keeps the offset's sign, so offsetX lies strictly between -baseOffset
                // and baseOffset.
                val offsetX = currentOffset % baseOffset
                // offsetIndex counts whole cells shifted, rounded up, and offsetX -
                // offsetIndex·cellWidth is the leftover shift in (-cellWidth, 0]. With 3 items,
                // width 300 and offset 450, offsetIndex is 2 and the leftover -150. Item 1 lands
                // at -150, item 2 at 150 and item 0 at 450.
                val offsetIndex = ceil(offsetX / cellWidth).toInt()
                // Subtracting half a cell picks the page over the viewport centre. Offset 300
                // gives ceil(150/300) = 1, so index (3-1)%3 = 2; offset -300 gives ceil(-1.5) =
                // -1, so index 1. The result stays within -(size-1)..size, so the index is never
                // negative.
                val lastItemIndex = ceil((currentOffset - cellWidth / 2.0) % baseOffset / cellWidth).toInt()
                index.value = ((items.size - lastItemIndex) % items.size)
                // Passes the cell width to the settle and auto-turn effects as the page step.
                step.value = cellWidth.toFloat()
                layout(cs.maxWidth, cs.maxHeight) {
                    // A single image is pinned at the origin, so dragging changes the offset but
                    // not the picture.
                    if (ms.size == 1) {
                        ms[0].measure(cs).place(0, 0)
                        return@layout
                    }
                    // Adding items.size keeps the dividend non-negative, since offsetIndex is at
                    // least -(size-1).
                    ms.forEachIndexed { i, measurable ->
                        measurable.measure(cs).place(
                            (((i + offsetIndex + items.size) % items.size) * cellWidth + (offsetX - offsetIndex * cellWidth)).toInt(),
                            0
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun CarouselPreview() {
    // The second carousel below shows the empty case, only the grey frame.
    val items = remember {
        mutableStateOf(
            mutableListOf(
                "https://cdn.example/test/345x86-1.png",
                "https://cdn.example/test/345x86-2.png",
                "https://cdn.example/test/345x86-3.png"
            )
        )
    }
    DesignPreview {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Carousel(
                items = items.value
            )
            Carousel(
                items = emptyList(),
                size = DpSize(345.dp * U.ratio, 86.dp * U.ratio)
            )
        }
    }
}
