package com.fenvorio.applib.ui.widget

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import coil.compose.AsyncImage
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.R
import com.fenvorio.applib.TopMessageItem
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.shadow2
import kotlin.time.DurationUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun TopMessageToast(item: TopMessageItem?, modifier: Modifier = Modifier) {
    // A null item draws nothing.
    item?.run {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Every size is scaled by U.ratio, so the card keeps its proportions across screen
            // sizes.
            Box(modifier = Modifier
                .padding(horizontal = 15.dp * U.ratio)
                .shadow2(
                    color = Color.Black, alpha = 0.3f,
                    shadowBlurRadius = 10.dp * U.ratio,
                    offsetX = 4.dp * U.ratio
                )
                .fillMaxWidth()
                .height(80.dp * U.ratio)
                .background(
                    backgroundColor, shape = RoundedCornerShape(5.dp * U.ratio)
                )
                .padding(
                    horizontal = 20.dp * U.ratio,
                    vertical = 10.dp * U.ratio
                ),
                contentAlignment = Alignment.CenterStart

            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(
                                end = if (smallImage != null) 10.dp * U.ratio else 0.dp
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // With a title, the description sits below it in smaller type at half
                        // alpha. Without one, the description stands alone, larger and at 70%
                        // alpha.
                        if (!title.isNullOrEmpty()) {
                            Text(
                                text = title,
                                color = foregroundColor,
                                fontSize = 13.sp * U.ratio,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1
                            )
                            description?.run {
                                Spacer(modifier = Modifier.height(7.dp * U.ratio))
                                Text(
                                    text = this,
                                    color = foregroundColor.copy(alpha = foregroundColor.alpha * 0.5f),
                                    fontSize = 13.sp * U.ratio,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1
                                )
                            }
                        } else {
                            description?.run {
                                Text(
                                    text = this,
                                    color = foregroundColor.copy(alpha = foregroundColor.alpha * 0.7f),
                                    fontSize = 15.sp * U.ratio,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                    smallImage?.run {
                        Box(
                            modifier = Modifier
                                .shadow2(
                                    color = Color(0xFF1393D4), alpha = 0.20f,
                                    shadowBlurRadius = 45.dp * U.ratio,
                                    offsetX = 2.dp * U.ratio,
                                    offsetY = 2.dp * U.ratio
                                )
                                .size(45.dp * U.ratio)
                                .background(Color.White, CircleShape)
                                .clip(CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // Placeholder and error share one drawable, so a failed load looks the
                            // same as one still loading.
                            AsyncImage(
                                model = this@run,
                                contentDescription = "smallImage",
                                placeholder = painterResource(R.drawable.ic_bi_home),
                                error = painterResource(R.drawable.ic_bi_home)
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun TopMessageBox(isBeep: Boolean = false, isVibrate: Boolean = true) {
    val clientState = LocalClientState.current

    val queue = remember { mutableStateListOf<TopMessageItem>() }
    val coroutineScope = rememberCoroutineScope()
    val currentItem = remember { mutableStateOf<TopMessageItem?>(null) }

    var currentJob: Job? = null
    // Starts above the visible area. The card is 80 dp times the ratio tall, so minus 100 keeps it
    // out of view before the first slide.
    val offsetY = remember { mutableStateOf((-100 * U.ratio).dp) }
    val animatedOffsetY = remember { Animatable(offsetY.value, Dp.VectorConverter) }
    // Keyed on Unit, so it subscribes once while this composable stays in the composition.
    // onDispose drops the subscription.
    DisposableEffect(Unit) {
        val disposable = clientState.topMessageQueue.subscribe { item ->
            Log.d("appsbf-top", "已接收到 " + item.title)
            queue.add(item)
            // The drain loop is started only when none is running; later items just join the queue
            // and are picked up by the running loop.
            if (currentJob == null) {
                currentJob = coroutineScope.launch {
                    while (true) {
                        if (queue.isNotEmpty()) {
                            // The check above already makes this non-null in practice, but the
                            // null branch simply goes round the loop again.
                            val item = queue.removeFirstOrNull()
                            if (item != null) {
                                // Reset above the top edge before each item, so every message
                                // slides in from the same start even when the previous one stayed
                                // at 0.dp.
                                animatedOffsetY.snapTo((-100 * U.ratio).dp)
                                currentItem.value = item
                                Log.d("appsbf-top", "正在显示 " + item.title)

                                animatedOffsetY.animateTo(
                                    targetValue = 0.dp,
                                    animationSpec = tween(
                                        durationMillis = 500, // 动画持续时间（毫秒）
                                        easing = FastOutSlowInEasing // 缓动函数
                                    )
                                )
                                Log.d("appsbf-top", "动画结束")


                                // keep the message shown until its duration passes or a new one arrives
                                var total = 0
                                val delay = 100.toLong()
                                // Polls in 100 ms steps: a 3 s duration waits up to 30 ticks, and
                                // the wait ends at the next tick once another item is queued. The
                                // tick counts before the delay, so even a zero duration waits one
                                // tick.
                                do {
                                    total += delay.toInt()
                                    delay(delay)
                                } while (queue.isEmpty() && total < item.duration.toLong(
                                        DurationUnit.MILLISECONDS
                                    )
                                )
                            }
                        } else {
                            // Cleared before breaking so the next arriving item launches a fresh
                            // loop, and the null item removes the popup.
                            currentJob = null
                            currentItem.value = null
                            Log.d("appsbf-top", "协程已结束")
                            break
                        }
                    }
                }
            }
        }
        onDispose {
            disposable.dispose()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        currentItem.value?.run {
            Popup(alignment = Alignment.TopCenter) {
                TopMessageToast(
                    this@run,
                    Modifier
                        .offset(y = animatedOffsetY.value)
                        .align(Alignment.Center)
                        .clickable {
                            // Hides the toast at once. The drain loop keeps its wait running and
                            // still shows the next queued item.
                            currentItem.value = null
                            onClick()
                        }
                )
            }
        }
    }
}

@Preview
@Composable
fun TopMessageBoxPreview() {
    DesignPreview {
        TopMessageBox()
    }
}
