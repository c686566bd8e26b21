/*
 * Shows a modal notice dialog whose visibility and message come entirely from the shared
 * limitedDialogTip subject. Pushing a non-empty string opens the dialog with that text, and
 * pushing an empty string closes it. A back press, an outside tap, the close circle and the
 * contact button each clear the subject to "". The contact button also schedules, through the
 * client state's launchMain, a route to a web chat screen carrying the service chat id from the
 * init config. Every size is a base value multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.widget

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Created with no initial value, so subscribeAsState supplies the starting value. Because it is a
 * BehaviorSubject, a tip emitted before this composable subscribes is still replayed and shown.
 */
val limitedDialogTip: BehaviorSubject<String> = BehaviorSubject.create()

@Composable
fun LimitedDialog() {
    // Read during composition so the contact button's click lambda can launch work on the client
    // state.
    val state = LocalClientState.current
    // In preview or inspection mode the initial value is a sample tip, so the dialog renders. At
    // runtime it starts as "" and stays hidden until something is emitted.
    val tip =
        limitedDialogTip.subscribeAsState(if (LocalInspectionMode.current) "产品已达发布上限，如需发布请联系客服" else "")
    // Keyed on tip.value, so the derived state is rebuilt on every new tip. Any non-empty string
    // counts as shown, including one made only of spaces.
    val isShow by remember(tip.value) {
        derivedStateOf {
            tip.value.isNotEmpty()
        }
    }
    if (isShow) {
        Dialog(properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true),
            onDismissRequest = { limitedDialogTip.onNext("") }) {
            // These are unscaled base paddings. For example, with U.ratio at 1.2 the 25 and 20
            // become 30dp horizontal and 24dp vertical.
            val paddingW = 25f
            val paddingT = 20f
            Column(
                modifier = Modifier
                    .width((320 * U.ratio).dp)
                    .heightIn(min = (149 * U.ratio).dp)
                    .background(
                        Color.White, RoundedCornerShape((U.ratio * 15).dp)
                    )
                    .border(
                        (0.5f * U.ratio).dp, Color(0xFF707070), RoundedCornerShape((U.ratio * 15).dp)
                    )
                    .padding(
                        (U.ratio * paddingW).dp,
                        (paddingT * U.ratio).dp,
                        (paddingW * U.ratio).dp,
                        (U.ratio * paddingT).dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title sits at BottomCenter while the close button is aligned TopEnd inside
                // the same Box, so both share one row-height area.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = (U.ratio * 15).dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Text(
                        text = "温馨提示",
                        modifier = Modifier,
                        color = Color(0xFF4F4F4F),
                        fontSize = (15 * U.ratio).sp,
                        fontWeight = FontWeight.Medium,
                    )
                    // Close button: a circle with an "x" drawn behind it
                    Box(modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(bottom = (2 * U.ratio).dp)
                        .size((24 * U.ratio).dp)
                        .background(
                            Color(0xFFF5F5F5), CircleShape
                        )
                        .drawBehind {
                            // Each line spans roughly 35% to 65% of the circle, and the two lines
                            // cross to form an x. strokeWidth is in pixels, so the scaled width is
                            // multiplied by U.density.
                            drawLine(
                                color = Color(0xFFBBBBBB),
                                start = Offset(size.width * 0.3541f, size.height * 0.3541f),
                                end = Offset(size.width * 0.6458f, size.height * 0.6485f),
                                strokeWidth = U.ratio * 1.5f * U.density
                            )
                            drawLine(
                                color = Color(0xFFBBBBBB),
                                start = Offset(size.width * 0.3541f, size.height * 0.6458f),
                                end = Offset(size.width * 0.6458f, size.height * 0.3541f),
                                strokeWidth = U.ratio * 1.5f * U.density
                            )
                        }
                        .clickable {
                            // Closes the dialog the same way onDismissRequest does.
                            limitedDialogTip.onNext("")
                        })
                }
                // Shows whatever string was last emitted; this is the message that opened the
                // dialog.
                Text(
                    text = tip.value,
                    modifier = Modifier.padding(bottom = (21.5f * U.ratio).dp),
                    color = Color(0xFF4F4F4F),
                    fontSize = (13 * U.ratio).sp,
                    fontWeight = FontWeight.Normal,
                )
                Box(
                    modifier = Modifier
                        .size((250 * U.ratio).dp, (34 * U.ratio).dp)
                        .background(Color(0xFF04A3FC), RoundedCornerShape((17 * U.ratio).dp))
                        .clickable {
                            // Only schedules the routing. The emission on the line after this
                            // block runs straight away on click, so the dialog is cleared without
                            // waiting for the route to happen.
                            state.launchMain {
                                val serviceChat =
                                    initConfigSubject.value?.serviceChat ?: "97e8b59784428fcbaec5f5a033ee2856"
                                // Uri.encode percent-encodes the JSON so its braces, quotes and
                                // colon survive as a single query parameter value.
                                routeTo("webview_chatDetail?data=" + Uri.encode("{\"userId\":\"$serviceChat\"}"))
                            }
                            limitedDialogTip.onNext("")
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "联系客服",
                        color = Color.White,
                        fontSize = (14 * U.ratio).sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun LimitedDialogPreview() {
    // Inside the preview, LocalInspectionMode is true, so LimitedDialog starts with the sample tip
    // and is visible.
    DesignPreview {
        LimitedDialog()
    }
}
