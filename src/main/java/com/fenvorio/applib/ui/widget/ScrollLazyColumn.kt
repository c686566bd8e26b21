/*
 * Wraps a LazyColumn so that dragging past either end opens an elastic gap, which springs back
 * when the gesture ends. A nested-scroll connection catches drag deltas once the list cannot
 * scroll further and stores them in two Animatables. Those offsets become the list's top and
 * bottom content padding. The top offset also drives a derived tip state, whose text is drawn
 * above the list. Drag start and end pass through a PublishSubject, whose subscriber keeps the
 * dragging flag and fires the Top callback, while the fling handler fires the Bottom callback.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * 可滚动的懒加载列表组件
 *
 * @param modifier [androidx.compose.ui.Modifier] to apply to this layout node.
 * @param state The state object to be used to control or observe the list's state.
 * @param verticalArrangement The vertical arrangement of the layout's children.
 * @param horizontalAlignment The horizontal alignment applied to the layout children.
 * @param isShowTopTip 顶部是否显示标签
 * @param isDraggable 是否允许拖拽滚动
 * @param spaceMaxHeight 边界空间最大高度（注意：与顶部标签同时存在时，顶部标签也占用该空间）
 * @param onFling fling后触发的回调（内部触发）
 * @param content [androidx.compose.foundation.lazy.LazyListScope] lambda with the desired layout
 */
@Composable
fun ScrollLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    isShowTopTip: Boolean = false,
    isDraggable: Boolean = true,
    spaceMaxHeight: Dp = 124.dp * U.ratio,
    onFling: ((fling: ScrollLazyColumnFling) -> Unit)? = null,
    content: LazyListScope.() -> Unit,
) {
    // Needed to turn the Dp limit into pixels, the unit that the nested-scroll deltas and the
    // offsets use.
    val density = LocalDensity.current
    // 转为px
    val spaceMaxHeightPx = remember(spaceMaxHeight) { derivedStateOf { density.run { spaceMaxHeight.roundToPx().toFloat() } } }
    // 协程作用域，用于动画
    val coroutineScope = rememberCoroutineScope()

    // 拖拽事件的Rx处理
    val dragRx = remember { PublishSubject.create<Boolean>() }
    // 标记拖拽进出事件
    val dragFlagRx = remember { BehaviorSubject.create<Boolean>().apply { onNext(false) } }
    // 上次操作时间
    val lastFlingTime = remember { BehaviorSubject.create<Long>().apply { System.currentTimeMillis() } }

    // 顶部偏移量
    val topOffsetPx = remember { Animatable(0f) }
    // 底部偏移量
    val bottomOffsetPx = remember { Animatable(0f) }

    // 顶部标签状态。若isShowTopTip不为true，始终为None
    val topState by remember(topOffsetPx, isShowTopTip) {
        // The ratio of pull distance to the limit picks the tip. With a 300 px limit, 150 px gives
        // 0.5 and Tip1, and 240 px gives 0.8 and Tip2. 60 px gives exactly 0.2, which is still
        // None because the lower bound is strict.
        derivedStateOf {
            if (isShowTopTip) {
                val ratio = abs(topOffsetPx.value) / spaceMaxHeightPx.value
                if (ratio > 0.2f && ratio < 0.80f) {
                    ScrollLazyColumnTopDragState.Tip1
                } else if (ratio >= 0.80f) {
                    ScrollLazyColumnTopDragState.Tip2
                } else {
                    ScrollLazyColumnTopDragState.None
                }
            } else {
                ScrollLazyColumnTopDragState.None
            }
        }
    }

    DisposableEffect(dragRx) {
        // Runs for every drag start (true) and end (false). At the end the top offset has not yet
        // sprung back, so a pull left at Tip2 fires the Top callback here.
        val dragRxDisposable = dragRx.subscribe {
            val currentTime = System.currentTimeMillis()
            // 拖拽到顶端了，触发回调
            if (topState == ScrollLazyColumnTopDragState.Tip2) {
                onFling?.invoke(ScrollLazyColumnFling.Top)
            }
            lastFlingTime.onNext(currentTime)
            // Only a changed value is pushed, so the flag changes once per start and once per end.
            if (dragFlagRx.value != it) {
                dragFlagRx.onNext(it)
            }
        }
        onDispose { dragRxDisposable.dispose() }
    }

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Only finger drags are caught; fling deltas reach the list untouched.
                if (source != NestedScrollSource.Drag) {
                    return Offset.Zero
                }
                val delta = available.y
                // 列表已在顶端或底端时，由边界空间消费滚动
                val isPullTop = !state.canScrollBackward && (delta > 0 || topOffsetPx.value > 0)
                val isPullBottom = !state.canScrollForward && (delta < 0 || bottomOffsetPx.value < 0)
                if (!isPullTop && !isPullBottom) {
                    return Offset.Zero
                }
                if (dragFlagRx.value != true) {
                    dragRx.onNext(true)
                }
                // With a 300 px limit, a top offset of 280 and a delta of 50 give 330, which the
                // clamp below cuts to 300. The bottom offset is kept in the negative range
                // instead.
                val topOffset = if (isPullTop) topOffsetPx.value + delta else topOffsetPx.value
                val bottomOffset = if (isPullBottom) bottomOffsetPx.value + delta else bottomOffsetPx.value
                // snapTo suspends, so the update is launched and lands after this method returns,
                // using the offsets read above.
                coroutineScope.launch {
                    topOffsetPx.snapTo(topOffset.coerceIn(0f, spaceMaxHeightPx.value))
                    bottomOffsetPx.snapTo(bottomOffset.coerceIn(-spaceMaxHeightPx.value, 0f))
                }
                // The whole vertical delta is reported as consumed, so the list itself does not
                // move while a gap is being pulled.
                return Offset(0f, delta)
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                // 拖拽结束，回弹；底部空间完全拉开时触发加载更多
                if (dragFlagRx.value == true) {
                    // Checked before the spring-back below, while the bottom gap still has its
                    // full pulled size.
                    if (abs(bottomOffsetPx.value) >= spaceMaxHeightPx.value) {
                        onFling?.invoke(ScrollLazyColumnFling.Bottom)
                    }
                    // Ending the drag here lets the subscriber test the top tip before animateTo
                    // clears the offset.
                    dragRx.onNext(false)
                }
                // Both offsets spring back after every fling, whether a drag was tracked or not.
                // The second animation starts only after the first finishes, because animateTo
                // suspends.
                topOffsetPx.animateTo(0f)
                bottomOffsetPx.animateTo(0f)
                return super.onPostFling(consumed, available)
            }
        }
    }

    // The tip Box sits under the list by z-index and shows through the gap that the top padding
    // opens.
    Box(modifier = modifier.nestedScroll(nestedScrollConnection), contentAlignment = Alignment.TopStart) {
        Box(modifier = Modifier
            .align(Alignment.TopCenter)
            .zIndex(1f),
            contentAlignment = Alignment.Center,
            content = {
                Text(topState.tip, color = Color.Black, fontSize = 14.sp * U.ratio, fontWeight = FontWeight.Medium)
            })

        // The pixel offsets are divided to give dp padding. The bottom offset is negative, so its
        // sign is flipped.
        val contentPadding = PaddingValues(
            top = if (isDraggable) (topOffsetPx.value / U.density).dp else 0.dp,
            bottom = if (isDraggable) (-bottomOffsetPx.value / U.density).dp else 0.dp
        )

        LazyColumn(
            modifier = Modifier
                .zIndex(4f)
                .fillMaxWidth(),
            state = state,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment,
            content = content
        )
    }
}

/**
 * Renders a hundred numbered rows inside DesignPreview to try the pull behaviour.
 */
@Composable
fun ScrollLazyColumnPreview() {
    DesignPreview {
        ScrollLazyColumn {
            items(count = 100) {
                Text(text = "$it")
            }
        }
    }
}

/**
 * Top is sent when a drag ends at Tip2, and Bottom when a fling ends with the bottom gap fully
 * open.
 */
enum class ScrollLazyColumnFling {
    Top,
    Bottom
}

/** Pull state at the top; tip is the text shown above the list while pulling. */
enum class ScrollLazyColumnTopDragState(val tip: String) {
    /**
     * None has empty text, so no tip is visible below a 0.2 ratio.
     */
    None(""),
    Tip1("下拉刷新"),
    Tip2("释放刷新")
}
