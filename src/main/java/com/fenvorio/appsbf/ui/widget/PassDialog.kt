/*
 * Shows a modal tip dialog driven by two top-level RxJava subjects: code pushes a non-empty
 * message into passDialogTip to open it, and can push true into passDialogRedirectToHome so that
 * closing it goes home. PassDialog subscribes to both as Compose state and shows the Dialog only
 * while the tip is non-empty. Every way out (back or outside tap, the close circle, the confirm
 * button) goes through passDialogClose. That function clears the tip, which hides the dialog on
 * recomposition, and, if the redirect flag was set, resets the flag and routes to Home.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.routeTo

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A BehaviorSubject replays its latest value to new subscribers, so a tip pushed before PassDialog
 * is composed is still shown; the empty string means closed.
 */
val passDialogTip = BehaviorSubject.create<String>()
/**
 * Read only when the dialog closes, so it must be set before the user dismisses; it stays true
 * until a redirecting close resets it.
 */
val passDialogRedirectToHome = BehaviorSubject.create<Boolean>()

private fun ClientState.passDialogClose(
    redirectToHome: Boolean
) {
    passDialogTip.onNext("")
    if (redirectToHome) {
        // Reset so a later dialog does not redirect unless the flag is pushed again.
        passDialogRedirectToHome.onNext(false)
        launchMain {
            routeTo(RouteItem.Home, true)
        }
    }
}

@Composable
fun PassDialog(initialTip: String = "") {

    val clientState = LocalClientState.current

    // initialTip matters only while the subject has never emitted; after the first close the
    // subject holds "" and that replaced value wins on subscribe.
    val tipState = passDialogTip.subscribeAsState(initialTip)
    val redirectToHomeState = passDialogRedirectToHome.subscribeAsState(false)

    // True exactly when the tip is non-empty, e.g. after a close emits "", this turns false and
    // the Dialog leaves composition.
    val isShow by remember(tipState.value) {
        derivedStateOf {
            tipState.value.isNotEmpty()
        }
    }

    if (isShow) {

        // Back press and outside taps land here and use the same close path as both buttons, so
        // the redirect rule holds for every dismissal.
        Dialog(
            onDismissRequest = {
                clientState.passDialogClose(redirectToHomeState.value)
            }
        ) {

            // Every size is multiplied by U.ratio; only the minimum height is fixed, so multi-line
            // tips can make the card taller.
            Box(
                modifier = Modifier
                    .width((320 * U.ratio).dp)
                    .heightIn(min = (160 * U.ratio).dp)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape((15 * U.ratio).dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Circle sits 15 from the top and right and is 24 wide, so it covers 39 from the
                // right edge.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(
                            top = (15 * U.ratio).dp,
                            end = (15 * U.ratio).dp
                        )
                        .size((24 * U.ratio).dp)
                        .background(
                            color = Color(0xFFF1F1F1),
                            shape = CircleShape
                        )
                        .clickable {
                            clientState.passDialogClose(redirectToHomeState.value)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        "close",
                        Modifier.size((12 * U.ratio).dp)
                    )
                }

                // Side padding 46 exceeds the close circle's 39, so centered text never runs under
                // it.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(
                            start = (46 * U.ratio).dp,
                            top = (35 * U.ratio).dp,
                            end = (46 * U.ratio).dp
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The tip may contain line breaks, as the previews show, and each line is
                    // centered.
                    Text(
                        text = tipState.value,
                        color = Color(0xFF4F4F4F),
                        fontSize = (18 * U.ratio).sp,
                        fontWeight = FontWeight.Medium
                    )

                    Box(
                        modifier = Modifier
                            .padding(
                                top = (35 * U.ratio).dp,
                                bottom = (21 * U.ratio).dp
                            )
                            .size(
                                width = (210 * U.ratio).dp,
                                height = (44 * U.ratio).dp
                            )
                            .background(
                                color = Color(0xFF04A3FC),
                                shape = RoundedCornerShape((25 * U.ratio).dp)
                            )
                            .clickable {
                                // Confirm does nothing beyond closing; it reads the redirect flag
                                // at tap time, not at composition.
                                clientState.passDialogClose(redirectToHomeState.value)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "确认",
                            color = Color.White,
                            fontSize = (16 * U.ratio).sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }
    }
}


/**
 * The preview never emits to the subjects, so initialTip is what opens the dialog here.
 */
@Preview
@Composable
fun PassDialogPreview() {
    DesignPreview {

        PassDialog(initialTip = "提现申请提交成功\n将在1-3个工作日内审核处理")
    }
}
@Preview
@Composable
fun PassDialogPreview2() {
    DesignPreview {

        PassDialog(initialTip = "成为合伙人资料提交成功\n将在1-3个工作日内审核处理")
    }
}
