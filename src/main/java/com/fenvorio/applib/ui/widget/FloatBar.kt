/*
 * Draws a vertical column of round floating buttons, each with an icon and a label, and reports
 * taps as integer ids. FloatBar reads the shared ClientState from LocalClientState and decides
 * which balls to show. Each FloatBall sends its id into the client's onClickFloatButton or
 * onLongClickFloatButton stream, so listeners there tell the balls apart by the APP_BALL
 * constants. All sizes are scaled by U.ratio.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.shadow2

/**
 * Ids sent to listeners on click; the display order in FloatBar differs from this numbering.
 */
val APP_BALL_CUSTOMER = 1     //对话客服
val APP_BALL_FEEDBACK = 2     //反馈
val APP_BALL_POST = 3         //发布
val APP_BALL_PURCHASE = 4     //采购
val APP_BALL_SHARE = 5        //分享

/**
 * Zero, kept apart from the ball ids 1 to 5.
 */
val APP_BALL_ALL = 0

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FloatBall(
    iconId: Int,
    iconSize: DpSize = DpSize(17.dp * U.ratio, 17.dp * U.ratio),
    text: String,
    onLongClick: () -> Unit,
    onClick: () -> Unit,
) {
    // Holds the time of the last tap, starting at zero so the first tap always passes.
    val clickTime = remember { mutableStateOf(0L) }  //600毫秒内防抖2次连击

    // Keyed on onClick so the handler calls the latest callback passed in.
    val handleClick = remember(clickTime, onClick) {
        {
            val now = System.currentTimeMillis()
            val diff = now - clickTime.value
            // The time is stored even when the click is dropped, so steady tapping keeps it
            // blocked: taps at 1000, 1400 and 1900 fire only once, since the gaps are 400 and 500.
            if (diff > 600) onClick()
            clickTime.value = now
        }
    }

    // The background is drawn before clip, and clip comes before combinedClickable, so the press
    // ripple stays inside the circle. Long clicks are not debounced.
    Column(
        modifier = Modifier
            .padding(vertical = 5.dp * U.ratio)
            .shadow2(
                Color(0xFF1393D4),
                0.2f,
                19.dp * U.ratio,
                4.dp * U.ratio,
                2.dp * U.ratio,
                2.dp * U.ratio
            )
            .size(49.dp * U.ratio)
            .background(Color.White, CircleShape)
            .clip(CircleShape)
            .combinedClickable(
                onLongClick = onLongClick,
                onClick = handleClick
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(iconId),
            contentDescription = "图标",
            modifier = Modifier.size(iconSize)
        )
        Text(
            text = text,
            color = Color(0xFF666666),
            fontSize = (12 * U.ratio).sp,
        )
    }
}

@Composable
fun FloatBar(isShowPurchase: Boolean, isShowPublish: Boolean, isShowShare: Boolean, modifier: Modifier = Modifier) {
    // The ClientState comes from the surrounding composition, so a provider must exist above this
    // call.
    val client = LocalClientState.current
    Column(
        modifier = modifier.padding((10 * U.ratio).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 客服
        if (!client.isExaminer()) {
            // The customer service ball is left out when client.isExaminer() is true. The feedback
            // ball below is always shown.
            FloatBall(
                iconId = R.drawable.ic_fb_customer_service,
                iconSize = DpSize(19.dp * U.ratio, 17.dp * U.ratio),
                text = "客服",
                onLongClick = { client.onLongClickFloatButton.onNext(APP_BALL_CUSTOMER) },
                onClick = { client.onClickFloatButton.onNext(APP_BALL_CUSTOMER) }
            )
        }
        // 反馈
        FloatBall(
            iconId = R.drawable.ic_fb_feedback,
            text = "反馈",
            onLongClick = { client.onLongClickFloatButton.onNext(APP_BALL_FEEDBACK) },
            onClick = { client.onClickFloatButton.onNext(APP_BALL_FEEDBACK) }
        )
        // 采购
        if (isShowPurchase) {
            // Purchase comes before publish on screen, though its id is 4 and publish is 3.
            FloatBall(
                iconId = R.drawable.ic_fb_purchase,
                text = "采购",
                onLongClick = { client.onLongClickFloatButton.onNext(APP_BALL_PURCHASE) },
                onClick = { client.onClickFloatButton.onNext(APP_BALL_PURCHASE) }
            )
        }
        // 发布
        if (isShowPublish) {
            FloatBall(
                iconId = R.drawable.ic_fb_publish,
                text = "发布",
                onLongClick = { client.onLongClickFloatButton.onNext(APP_BALL_POST) },
                onClick = { client.onClickFloatButton.onNext(APP_BALL_POST) }
            )
        }
        // 分享
        if (isShowShare) {
            // The share ball is shown only when isShowShare is true and sends APP_BALL_SHARE.
            FloatBall(
                iconId = R.drawable.ic_fb_share,
                text = "分享",
                onLongClick = { client.onLongClickFloatButton.onNext(APP_BALL_SHARE) },
                onClick = { client.onClickFloatButton.onNext(APP_BALL_SHARE) }
            )
        }

    }
}

@Composable
@Preview
fun FloatBarPreview() {
    DesignPreview {
        // All three flags are on, so every optional ball shows. The customer ball still depends on
        // the preview's client state.
        FloatBar(isShowPurchase = true, isShowPublish = true, isShowShare = true)
    }
}
