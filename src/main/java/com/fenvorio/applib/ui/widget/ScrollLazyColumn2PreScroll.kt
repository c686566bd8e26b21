/*
 * Drives the gaps of ScrollLazyColumn2 from nested scroll events. onPreScroll takes drag deltas
 * when the grid is at its first item with nothing above, or cannot scroll further down, moves
 * topPx and bottomPx through snapPanels and swallows the delta. onPostFling reports a bottom
 * fling, signals drag end and animates both gaps shut. The subject, isTopDragging and the two
 * Animatables come from the composable, which also reads them.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

import io.reactivex.rxjava3.subjects.PublishSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.ranges.coerceIn

/**
 * Snaps both offsets, clamping the top one to 0..spaceMaxHeightPx and the bottom one to
 * -spaceMaxHeightPx..0; with a 124 px limit a top target of 150 becomes 124 and a bottom target of
 * 20 becomes 0.
 */
internal suspend fun snapPanels(
    topPx : Animatable<Float, AnimationVector1D>,
    topOffset : Float,
    spaceMaxHeightPx : Float,
    bottomPx : Animatable<Float, AnimationVector1D>,
    bottomOffset : Float
) {
    topPx.snapTo(
        targetValue = topOffset
            .coerceIn(0f, spaceMaxHeightPx)
    )
    bottomPx.snapTo(
        targetValue = bottomOffset
            .coerceIn(-spaceMaxHeightPx, 0f)
    )
}

/**
 * Nested scroll of ScrollLazyColumn2: a drag past the first item opens the top gap, a drag past the
 * last item opens the bottom gap. Drag start and end go to subject (the top fling is judged there);
 * a release with the bottom gap fully open reports a bottom fling.
 */
internal class ScrollNestedScrollConnection(
    private val state : LazyGridState,
    private val subject : PublishSubject<Boolean>,
    private val topPx : Animatable<Float, AnimationVector1D>,
    private val bottomPx : Animatable<Float, AnimationVector1D>,
    private val coroutineScope : CoroutineScope,
    private val index : State<Int>,
    private val isTopDragging : MutableState<Boolean>,
    private val spaceMaxHeightPx : Float,
    private val onFling : ((ScrollLazyColumnFling) -> Unit)?
) : NestedScrollConnection {

    override fun onPreScroll(available : Offset, source : NestedScrollSource) : Offset {
        // Only finger drags open gaps; fling and other sources pass through untouched.
        if (source != NestedScrollSource.Drag) {
            return Offset.Zero
        }
        val delta = available.y
        // A pull continues while a gap is open even if the finger reverses, so dragging back
        // closes the gap before the list scrolls again.
        val isPullTop = index.value == 0 && !state.canScrollBackward && (delta > 0 || topPx.value > 0)
        val isPullBottom = !state.canScrollForward && (delta < 0 || bottomPx.value < 0)
        if (!isPullTop && !isPullBottom) {
            return Offset.Zero
        }
        // Sends the drag start once per gesture; isTopDragging turns true only when the
        // subscription handles it.
        if (!isTopDragging.value) {
            subject.onNext(true)
        }
        // With topPx 100 and delta -30 the target is 70; with topPx 10 and delta -30 it is -20,
        // which snapPanels clamps to 0. When the list cannot scroll either way, both pulls apply
        // and one delta moves both offsets.
        val topOffset = if (isPullTop) topPx.value + delta else topPx.value
        val bottomOffset = if (isPullBottom) bottomPx.value + delta else bottomPx.value
        // onPreScroll cannot suspend, so the snap runs in a launched coroutine and the new values
        // appear once it runs.
        coroutineScope.launch {
            snapPanels(topPx, topOffset, spaceMaxHeightPx, bottomPx, bottomOffset)
        }
        // Consuming the whole y delta keeps the grid still while a gap is pulled.
        return Offset(0f, delta)
    }

    override suspend fun onPostFling(consumed : Velocity, available : Velocity) : Velocity {
        // Acts only for a gesture that sent a drag start; the bottom fling needs the gap fully
        // open, at -spaceMaxHeightPx.
        if (isTopDragging.value) {
            if (abs(bottomPx.value) >= spaceMaxHeightPx) {
                onFling?.invoke(ScrollLazyColumnFling.Bottom)
            }
            subject.onNext(false)
        }
        // The two animations run one after the other, top first, since each animateTo suspends
        // until it ends.
        topPx.animateTo(0f)
        bottomPx.animateTo(0f)
        // The default consumes no velocity.
        return super.onPostFling(consumed, available)
    }
}
