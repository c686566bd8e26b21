/*
 * Draws a slider puzzle: a background image with a fixed piece at a random horizontal offset, a
 * movable piece, and a track whose handle drags that piece. The handle and the movable piece share
 * one offsetX, and on release its distance to the hidden answer is judged and reported through
 * onAnswer as YES or NO. The caller owns the status: the widget only reports statuses and reacts
 * to the one passed back in. The refresh button reports FLUSH; when FLUSH comes back in, a new
 * answer is drawn, the handle resets and IDLE is reported, and IDLE is the only status in which
 * dragging works.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 *  滑块验证码宽度
 */
private const val captchaSlidingBlockMaxWidthInDialog = 280

/**
 *  滑块验证码 向右推动最大的宽度
 */
private const val captchaSlidingBlockMaxRightInDialog = 210


/**
 * 滑块验证码状态: IDLE 等待拖动, FLUSH 刷新, YES 通过, NO 未通过, CLOSE 关闭
 */
enum class CaptchaSlidingBlockStatus {
    /**
     * The only status in which the handle accepts drags; the widget reports it itself after it
     * finishes a FLUSH.
     */
    IDLE,
    /**
     * Reported by the refresh button; once the caller passes it back in, the effect below draws a
     * new answer and resets the handle.
     */
    FLUSH,
    /**
     * YES and NO come from the release check, and they also pick the green or red tint of the
     * movable piece.
     */
    YES,
    NO,
    CLOSE
}

/**
 * 滑块验证码
 */
@Composable
fun CaptchaSlidingBlock(
    status: CaptchaSlidingBlockStatus,
    modifier: Modifier = Modifier,
    tip: String = "向右拖动滑块填充拼图",
    onAnswer: (
        status: CaptchaSlidingBlockStatus
    ) -> Unit = {}
) {
    // 滑块的答案位置
    val answer = remember {
        // Answer in the same pixel scale as offsetX: a random integer 100..210 times U.ratio and
        // U.density, e.g. 150 with ratio 1 and density 2 gives 300.
        mutableStateOf(
            (100..captchaSlidingBlockMaxRightInDialog).random() * U.ratio * U.density
        )
    }

    // 随机数切换相关图片
    val index = remember(answer.value) {
        // Keyed on the answer, so each new answer also draws a new piece number 1..11, which
        // rekeys both piece URLs below.
        mutableStateOf((1..11).random())
    }

    // 滑块的位置x
    val offsetX = remember {
        // Horizontal pixel offset shared by the handle and the movable piece; the drag state keeps
        // it between 0 and the right limit.
        mutableStateOf(0f)
    }

    // 计算背景图的url
    val bgUrl = remember(answer.value) {
        // Background number 1..20 is drawn independently of the piece number, again only when the
        // answer changes.
        mutableStateOf(
            "https://cdn.puzzle-assets.example/captcha/original/bg" + (1..20).random() + ".png"
        )
    }

    // 计算滑块的url
    val slideUrl = remember(index.value) {
        // The movable and fixed pieces share index, so their images always come from the same
        // number and pair up.
        mutableStateOf(
            "https://cdn.puzzle-assets.example/captcha/slidePuzzle/" + index.value + ".png"
        )
    }
    // 计算固定块
    val fixedUrl = remember(index.value) {
        mutableStateOf(
            "https://cdn.puzzle-assets.example/captcha/fixedPuzzle/" + index.value + ".png"
        )
    }

    // 监听状态变化. 重新更新随机数
    LaunchedEffect(status) {
        // Runs only when status changes, so passing FLUSH twice in a row without another status
        // between does not draw a second answer. Setting the answer first rekeys index and the
        // URLs, and reporting IDLE afterwards lets the caller re-enable dragging.
        when (status) {
            CaptchaSlidingBlockStatus.FLUSH -> {
                answer.value =
                    (100..captchaSlidingBlockMaxRightInDialog).random() * U.ratio * U.density
                offsetX.value = 0f
                onAnswer(CaptchaSlidingBlockStatus.IDLE)
            }

            else -> {
                // 什么也不操作
            }
        }
    }


    // Width is 280×ratio dp, and the image box's 2:1 aspect makes it 140×ratio dp tall; both
    // pieces fill that height at a 0.304 aspect and start at the left edge.
    Column(
        modifier = modifier
            .width((captchaSlidingBlockMaxWidthInDialog * U.ratio).dp)
    ) {
        // 对话框背景图
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2.0f),
        ) {
            // 背景图
            AsyncImage(
                model = bgUrl.value,
                contentDescription = "背景",
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.sliding_block_bg10),
                error = painterResource(R.drawable.sliding_block_bg10),
            )

            // 固定小图
            AsyncImage(
                model = fixedUrl.value,
                contentDescription = "滑块答案",
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(0.304f)
                    .offset { IntOffset(answer.value.roundToInt(), 0) },
                placeholder = painterResource(R.drawable.sliding_fixed_1),
                error = painterResource(R.drawable.sliding_fixed_1),
            )


            // 滑块小图
            AsyncImage(
                model = slideUrl.value,
                contentDescription = "滑块",
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(0.304f)
                    .offset { IntOffset(offsetX.value.roundToInt(), 0) },
                placeholder = painterResource(R.drawable.sliding_slide_1),
                error = painterResource(R.drawable.sliding_slide_1),
                colorFilter = ColorFilter.tint(
                    when (status) {
                        // The tint follows the status passed in: green after YES, red after NO,
                        // and translucent white in every other status.
                        CaptchaSlidingBlockStatus.YES -> {
                            Color(0xFF99FF99)
                        }

                        CaptchaSlidingBlockStatus.NO -> {
                            Color(0xFFFF9999)
                        }

                        else -> Color(0xDDFFFFFF)
                    }
                )
            )

            // 刷新按钮
            Image(
                painter = painterResource(R.drawable.ic_refresh),
                contentDescription = "刷新按钮",
                modifier = Modifier
                    .padding(
                        top = (10 * U.ratio).dp,
                        end = (10 * U.ratio).dp
                    )
                    .align(Alignment.TopEnd)
                    .size((29 * U.ratio).dp)
                    .clickable {
                        // 重置状态为刷新
                        onAnswer(CaptchaSlidingBlockStatus.FLUSH)
                    }

            )
        }

        // Each drag delta is added to offsetX and clamped to [0, ratio×210×density], the same
        // scale as the answer. With ratio 1 and density 2 the limit is 420, so the largest answer
        // (210 → 420) is reached exactly at the right end.
        val draggableState = rememberDraggableState { delta ->
            offsetX.value = (offsetX.value + delta)
                .coerceIn(
                    0f,
                    (U.ratio * captchaSlidingBlockMaxRightInDialog * U.density)
                )
        }

        // 滑动验证的方块
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    (0.5f * U.ratio).dp,
                    Color(0xFFEFEEF1),
                )
                .height((70 * U.ratio).dp)
                .background(Color(0xFFF8F9FB)),
            contentAlignment = Alignment.Center,
        ) {
            // 文字
            Text(
                text = tip,
                modifier = Modifier
                    .padding(start = (70 * U.ratio).dp),
                color = Color(0xFFD7D8DA),
                fontSize = (20 * U.ratio).sp
            )

            // 滑动块
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                    .draggable(
                        state = draggableState,
                        orientation = Orientation.Horizontal,
                        enabled = status == CaptchaSlidingBlockStatus.IDLE,
                        onDragStopped = {
                            // 滑块松开
                            val targetJudge =
                                if (abs(offsetX.value - answer.value) / (U.ratio * captchaSlidingBlockMaxRightInDialog * U.density) < 0.06f) {
                                    // The release is accepted when the gap is under 6% of the drag
                                    // range; with a 420-pixel range, stopping within 25.2 pixels
                                    // of the answer gives YES. After either result dragging stays
                                    // disabled until a refresh cycle brings the status back to
                                    // IDLE.
                                    CaptchaSlidingBlockStatus.YES
                                } else {
                                    CaptchaSlidingBlockStatus.NO
                                }
                            onAnswer(targetJudge)
                        }
                    )
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .border(
                        (0.5f * U.ratio).dp,
                        Color(0xFFEFEEF1),
                    )
                    .background(Color.White),
                contentAlignment = Alignment.Center,
            ) {
                // The arrow fills 60% of the handle, and the handle is a square as tall as the
                // 70×ratio dp track.
                Image(
                    painter = painterResource(R.drawable.ic_arrow_forward),
                    contentDescription = "箭头",
                    modifier = Modifier
                        .fillMaxSize(0.6f)
                )
            }
        }
    }
}

/**
 * Preview that keeps the status in local state.
 */
@Composable
fun CaptchaSlidingBlockPreview() {
    val state = remember {
        mutableStateOf(CaptchaSlidingBlockStatus.IDLE)
    }
    DesignPreview {
        Column(
            modifier = Modifier
                .width((345 * U.ratio).dp)
                .padding(vertical = (10 * U.ratio).dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Every status from onAnswer is written back into the state, which closes the loop the
            // widget needs: the refresh tap sets FLUSH, the effect reports IDLE, and dragging is
            // enabled again.
            CaptchaSlidingBlock(
                status = state.value,
                modifier = Modifier.padding((10 * U.ratio).dp),
                onAnswer = {
                    state.value = it
                }
            )
        }
    }
}
