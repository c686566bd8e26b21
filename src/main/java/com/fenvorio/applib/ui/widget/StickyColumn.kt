/*
 * Lays out children in a vertical stack whose scroll offset, scrollAll, belongs to the caller;
 * drag deltas are clamped here and handed back through onScroll. Children marked with
 * Modifier.sticky() carry StickyColumnChildData through LayoutStickyImpl. The measure policy reads
 * that data to pin those children at the top edge once they scroll past it. Measuring records how
 * far the content overflows the viewport, which the scroll state then uses as the lowest allowed
 * scrollAll. Placement also reports each sticky child's pin offset and calls onStickyChanged when
 * the pinned state flips.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import kotlin.math.ceil
import kotlin.math.roundToInt

interface StickyColumnScope {
    fun Modifier.sticky(): Modifier
}

/**
 * Parent data read during placement; sticky stays false unless LayoutStickyImpl sets it.
 */
private class StickyColumnChildData(var sticky: Boolean = false)

internal class LayoutStickyImpl : ParentDataModifier {
    /**
     * Reuses any StickyColumnChildData already set earlier in the modifier chain, otherwise
     * creates one, then marks it sticky.
     */
    override fun Density.modifyParentData(parentData: Any?): Any? =
        (parentData as? StickyColumnChildData ?: StickyColumnChildData()).also {
            it.sticky = true
        }
}

@Composable
fun StickyColumn(
    scrollAll: Float,
    onScroll: (Float) -> Unit,
    modifier: Modifier = Modifier,
    onStickyYMeasured: ((Float) -> Unit)? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    onStickyChanged: ((Boolean) -> Unit)? = null,
    content: @Composable (StickyColumnScope.() -> Unit)
) {
    val state = LocalClientState.current
    val scope = object : StickyColumnScope {
        override fun Modifier.sticky(): Modifier = then(LayoutStickyImpl())
    }

    // Last pinned state reported, so onStickyChanged fires only on transitions.
    val isSticky = remember { mutableStateOf(false) }
    val contentHeight = remember { mutableStateOf(0) }
    // Zero or negative: the lowest allowed scrollAll, e.g. an 800 px viewport over 1000 px of
    // content gives -200.
    val contentSurplusHeight = remember { mutableStateOf(0) }
    // Clamps each delta so scrollAll stays between contentSurplusHeight and 0; with scrollAll -190
    // and surplus -200, a delta of -30 becomes -10. The returned value is what the scroll system
    // treats as consumed.
    val scrollState = rememberScrollableState { delta ->
        val realDelta = when {
            scrollAll + delta > 0f -> -scrollAll
            scrollAll + delta < contentSurplusHeight.value -> contentSurplusHeight.value - scrollAll
            else -> delta
        }
        onScroll(realDelta)
        // Skipped when the content fits, so there is no division by zero. Otherwise it publishes
        // progress from scrollAll as last composed, rounded up to tenths: -50 of -200 gives 2.5,
        // ceil 3, so 0.3.
        if (contentSurplusHeight.value != 0) {
            (ceil(scrollAll / contentSurplusHeight.value * 10f) / 10f)
                .also { state.scrollOffset.onNext(it) }
        }
        realDelta
    }
    val scrollModifier = modifier.scrollable(scrollState, Orientation.Vertical)
    val policy = object : MeasurePolicy {
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints
        ): MeasureResult {
            // Children measure at their natural height, so the column can be taller than the
            // viewport (a page's min height, e.g. from NavHost, is not passed on).
            val l = constraints.copy(minHeight = 0, maxHeight = Int.MAX_VALUE)
            val placeables = measurables.map { it.measure(l) }
            contentHeight.value = placeables.sumOf { it.height }
            // A viewport taller than the content leaves nothing to scroll, hence 0.
            contentSurplusHeight.value = if (constraints.maxHeight > contentHeight.value) {
                0;
            } else {
                constraints.maxHeight - contentHeight.value
            }
            return layout(
                constraints.maxWidth,
                constraints.maxHeight
            ) {
                // Children are stacked top to bottom and shifted by scrollAll; sticky children stop at the top edge.
                var y = scrollAll
                var stickyNow = false
                placeables.forEach { placeable ->
                    val x = horizontalAlignment.align(placeable.width, constraints.maxWidth, layoutDirection)
                    if ((placeable.parentData as? StickyColumnChildData)?.sticky == true) {
                        // Reports the scroll offset at which this child reaches the top edge.
                        onStickyYMeasured?.invoke(scrollAll - y)
                        // Set for each sticky child in turn, so with several sticky children the
                        // last one decides.
                        stickyNow = y < 0f
                        // zIndex 1 draws the pinned child over the later siblings that scroll
                        // beneath it.
                        placeable.placeRelative(x, y.coerceAtLeast(0f).roundToInt(), zIndex = 1f)
                    } else {
                        placeable.placeRelative(x, y.roundToInt())
                    }
                    y += placeable.height
                }
                if (isSticky.value != stickyNow) {
                    isSticky.value = stickyNow
                    onStickyChanged?.invoke(stickyNow)
                }
            }
        }
    }
    Layout(
        content = { scope.content() },
        modifier = scrollModifier,
        measurePolicy = policy
    )
}

@Preview
@Composable
fun StickyColumnPreview() {
    // Ten 80 dp boxes with the third pinned; clicking any box adds one, which changes the
    // overflow.
    val boxCount = remember { mutableStateOf(10) }
    val scrollAll = remember { mutableStateOf(0f) }
    DesignPreview {
        StickyColumn(
            scrollAll = scrollAll.value,
            onScroll = remember(scrollAll) { { delta: Float -> scrollAll.value += delta } },
            content = {
                repeat(boxCount.value) { index ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(80.dp)
                            .then(if (index == 2) Modifier.sticky() else Modifier)
                            .background(if (index == 2) Color.Red else Color.LightGray)
                            .clickable { boxCount.value++ }
                    )
                }
            }
        )
    }
}
