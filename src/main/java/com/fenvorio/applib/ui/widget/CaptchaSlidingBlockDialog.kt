/*
 * Shows a modal dialog around a sliding-block captcha whenever the given status is anything other
 * than CLOSE. The caller owns the status, and the dialog never changes it. The header's close
 * button and the embedded captcha both report new statuses through the same onAnswer callback. The
 * caller must pass each reported status back in as the next status, as the preview does, or the
 * dialog stays on screen. The preview hosts the dialog in a column under two coloured boxes.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun CaptchaSlidingBlockDialog(
    status: CaptchaSlidingBlockStatus,
    onAnswer: (CaptchaSlidingBlockStatus) -> Unit = {}
) {
    // Returning before Dialog removes the dialog window from composition, so the only way to close
    // it is for the caller to pass CLOSE back in.
    if (status == CaptchaSlidingBlockStatus.CLOSE) return
    // The empty dismiss handler means back presses and taps outside do nothing, which leaves the
    // close button or a captcha status as the only ways out.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .width((300 * U.ratio).dp)
                .background(
                    Color.White,
                    shape = RoundedCornerShape((U.ratio * 10).dp)
                )
                .padding(horizontal = 0.dp, vertical = (U.ratio * 10).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // drawBehind comes before padding in the chain, so it sees the box's full height,
            // padding included, and the divider sits below the 10-unit gap under the title.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .drawBehind {
                        // bottom divider line
                        drawLine(
                            color = Color(0xffbababa),
                            start = Offset(0f, this.size.height),
                            end = Offset(this.size.width, this.size.height),
                        )
                    }
                    .padding(bottom = (U.ratio * 10).dp)
            ) {
                Text(
                    "完成验证后将删除产品",
                    modifier = Modifier.padding(start = (U.ratio * 10).dp),
                    color = Color.Black,
                    fontSize = (U.ratio * 18).sp
                )
                // Aligned to the end of the header box, this button overlays the same row as the
                // title. The end padding is applied first, so it sits outside the circle and its
                // tap area.
                Box(
                    modifier = Modifier
                        .padding(end = (10 * U.ratio).dp)
                        .align(Alignment.CenterEnd)
                        .size((24 * U.ratio).dp)
                        .background(
                            Color(0x44444444),
                            shape = CircleShape,
                        )
                        .clickable {
                            // Reports CLOSE instead of hiding anything, so the dialog disappears
                            // only once the caller feeds CLOSE back as the status.
                            onAnswer(CaptchaSlidingBlockStatus.CLOSE)
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "关闭图标",
                        modifier = Modifier.size((18 * U.ratio).dp),
                        tint = Color.White,
                    )
                }
            }
            // The callback is passed through unchanged, so the captcha's results reach the caller
            // the same way the close button's CLOSE does.
            CaptchaSlidingBlock(
                status = status,
                modifier = Modifier.padding((10 * U.ratio).dp),
                onAnswer = onAnswer
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CaptchaSlidingBlockDialogPreview() {
    // Starting at IDLE makes the dialog visible. Keeping the state here lets the statuses the
    // dialog reports flow back into it.
    var state by remember { mutableStateOf(CaptchaSlidingBlockStatus.IDLE) }
    DesignPreview {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This fixed-size red box and the blue one below are only backdrop content drawn under
            // the dialog in the preview.
            Box(
                modifier = Modifier
                    .size(width = (345 * U.ratio).dp, height = (U.ratio * 100).dp)
                    .background(Color.Red),
                contentAlignment = Alignment.TopStart
            ) {
            }
            Box(
                modifier = Modifier
                    .size(width = (310 * U.ratio).dp, height = (100 * U.ratio).dp)
                    .background(Color.Blue),
                contentAlignment = Alignment.TopStart
            ) {
            }
            // Each reported status is written into state. Pressing close sets CLOSE, and the
            // dialog stays hidden until the preview's state is reset.
            CaptchaSlidingBlockDialog(state) {
                state = it
            }
        }
    }
}
