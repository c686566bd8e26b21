/*
 * Wraps a vertically scrolling column with a pull-down gesture at its top, shows a tip text that
 * depends on how far it was pulled, and reports a release past the threshold through onFling. A
 * NestedScrollConnection catches drags while the column is scrolled to the top and moves the
 * Animatable topPx, which becomes the column's top padding. The Rx subjects carry drag start and
 * end events, and onFling is checked on each of them. Releasing the drag springs topPx back to
 * zero.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.launch
import kotlin.math.abs

@Composable
fun ScrollColumn(
    modifier: Modifier = Modifier,
    state: ScrollState = rememberScrollState(),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    isShowTopTip: Boolean = false,
    isDraggable: Boolean = true,
    spaceMaxHeight: Dp = 124.dp * U.ratio,
    onFling: ((ScrollColumnFling) -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {

    val density = LocalDensity.current
    // Keyed only on spaceMaxHeight, so the density captured when it is first computed is kept.
    val spaceMaxHeightPx = remember(spaceMaxHeight) { derivedStateOf { density.run { spaceMaxHeight.roundToPx().toFloat() } } }

    val coroutineScope = rememberCoroutineScope()


    val topDragChange = remember { PublishSubject.create<Boolean>() }
    val isTopDragging = remember { BehaviorSubject.create<Boolean>().apply { onNext(false) } }
    val topLastDraggingAt = remember { BehaviorSubject.create<Long>().apply { System.currentTimeMillis() } }

    val topPx = remember { Animatable(0f) }
    // Example with spaceMaxHeightPx = 300: topPx 90 gives ratio 0.3, so Tip1; 240 gives 0.8, so
    // Tip2; 60 gives exactly 0.2, which is not above 0.2, so None. With isShowTopTip false the
    // state is always None, so onFling can never fire.
    val topState = remember(topPx, isShowTopTip) {
        derivedStateOf {
            if (isShowTopTip) {
                val ratio = abs(topPx.value) / spaceMaxHeightPx.value
                if (ratio > 0.2f && ratio < 0.8f) ScrollColumnTopDragState.Tip1 else if (ratio >= 0.8f) ScrollColumnTopDragState.Tip2 else ScrollColumnTopDragState.None
            } else ScrollColumnTopDragState.None
        }
    }

    DisposableEffect(topDragChange) {
        val dragRxDisposable = topDragChange.subscribe(Consumer { isDragging ->
            val currentTimeMillis = System.currentTimeMillis()

            // Runs on both the start and the end of a drag. onPostFling emits false before
            // animating back, so a release with the pull at 80% or more reports Top.
            if (topState.value == ScrollColumnTopDragState.Tip2) onFling?.invoke(ScrollColumnFling.Top)

            topLastDraggingAt.onNext(currentTimeMillis)
            // The subject only changes when the value differs, so repeated starts do not re-emit.
            if (isTopDragging.value != isDragging) isTopDragging.onNext(isDragging)
        })
        onDispose { dragRxDisposable.dispose() }
    }

    // Pulls the content down while the list is scrolled to the top, and lets it spring back after the fling
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val topOffset = topPx.value + available.y
                // Only finger drags count, and only when the column is at scroll position 0. An
                // upward drag is taken here only while topPx is still above zero; once it reaches
                // zero, upward drags fall through to normal scrolling.
                if (source == NestedScrollSource.Drag && state.value == 0 && (available.y > 0f || topPx.value > 0f)) {
                    if (isTopDragging.value != true) topDragChange.onNext(true)
                    coroutineScope.launch {
                        // snapTo runs in a launched coroutine, so topPx.value can lag a frame
                        // behind the next onPreScroll call. The clamp keeps the offset between 0
                        // and spaceMaxHeightPx.
                        topPx.snapTo(topOffset.coerceIn(0f, spaceMaxHeightPx.value))
                    }
                    // The whole delta is consumed even when the clamp stops the offset, so the
                    // inner scroll does not move while pulling.
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (isTopDragging.value == true) topDragChange.onNext(false)
                // Suspends until the spring back to 0 finishes. Returning super yields
                // Velocity.Zero, so no leftover velocity is consumed.
                topPx.animateTo(0f)
                return super.onPostFling(consumed, available)
            }
        }
    }

    Box(
        modifier = modifier.nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .zIndex(1f),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = topState.value.tip,
                color = Color.Black,
                fontSize = (14 * U.ratio).sp,
                fontWeight = FontWeight.Medium
            )
        }
        Column(
            modifier = Modifier
                .padding(top = if (isDraggable) topPx.value.div(U.density).dp else 0.dp)
                .zIndex(4f)
                .fillMaxWidth()
                .verticalScroll(state),
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment
        ) {
            content()
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ScrollColumnPreview() {
    DesignPreview(
        content = {
            ScrollColumn(onFling = {

            }) {

            }
        }
    )
}

/**
 * Top is sent when a pull is released at Tip2.
 */
enum class ScrollColumnFling {
    Top
}

/** Pull state at the top; tip is the text shown above the content while pulling. */
enum class ScrollColumnTopDragState(val tip: String) {
    /**
     * An empty tip leaves the Text blank while idle.
     */
    None(""),
    Tip1("下拉刷新"),
    Tip2("释放刷新")
}
