/*
 * Shows a modal telling the user that the factory is blocked from a feature, with a QR image, a
 * tip text, a button that opens a customer-service chat and a hand-drawn close button. Whether it
 * shows is driven by limitedFactoryDialogVisibilitySubject: a caller pushes TipLimit or
 * TipCurrentLimit to open it, and every way of closing it pushes Hidden back into the same
 * subject. The tip text is read from the latest init config in initConfigSubject, with built-in
 * text as the fallback. It only reacts while LimitedFactoryDialog itself is in the composition.
 */
package com.fenvorio.appsbf.ui.widget

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.AdminSundryInitConfigResponseData
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Created with no initial value, so until the first onNext the initial value passed to
 * subscribeAsState decides visibility; as a BehaviorSubject, a newly composed dialog picks up the
 * latest state pushed earlier.
 */
val limitedFactoryDialogVisibilitySubject = BehaviorSubject.create<LimitedFactoryDialogState>()

@Composable
fun LimitedFactoryDialog() {
    // True in previews and tooling, where it makes the dialog start open so it can be seen.
    val isInEditMode = LocalInspectionMode.current

    val state = LocalClientState.current

    // Until initConfigSubject emits, a default config object stands in, and the tips fall back to
    // their built-in text whenever its text is null.
    val conf by initConfigSubject.subscribeAsState(
        initial = AdminSundryInitConfigResponseData()
    )

    val visibility by limitedFactoryDialogVisibilitySubject.subscribeAsState(
        if (isInEditMode) {
            LimitedFactoryDialogState.TipLimit
        } else {
            LimitedFactoryDialogState.Hidden
        }
    )

    // Keyed on conf and visibility, so a new config or state rebuilds the text; Hidden gives an
    // empty string that is never shown.
    val tip by remember(conf, visibility) {
        derivedStateOf {
            when (visibility) {
                LimitedFactoryDialogState.Hidden -> ""
                LimitedFactoryDialogState.TipLimit -> {
                    conf.text?.limitFactoryText ?: "工厂被限制使用该功能请联系客服处理"
                }
                LimitedFactoryDialogState.TipCurrentLimit -> {
                    conf.text?.currentLimitFactoryText ?: "当前工厂被限制使用该功能请联系客服处理"
                }
            }
        }
    }

    // Leaving the Dialog out of the composition is what closes it, so pushing Hidden is enough to
    // dismiss it.
    if (visibility != LimitedFactoryDialogState.Hidden) {
        Dialog(
            onDismissRequest = {
                limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.Hidden)
            },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true
            )
        ) {
            // The outer column stacks the white card and the close button under it, both centred.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .width((320 * U.ratio).dp)
                        .clip(RoundedCornerShape((30 * U.ratio).dp))
                        .background(Color.White),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AsyncImage(
                        model = "https://imgs.factory.example/factory/app/pic/customer-qr.png",
                        contentDescription = "",
                        modifier = Modifier
                            .padding(
                                top = (U.ratio * 25f).dp,
                                bottom = (8 * U.ratio).dp
                            )
                            .drawBehind {
                                // dashed frame around the QR code
                                val path = Path()
                                path.moveTo(0f, 0f)
                                path.lineTo(size.width, 0f)
                                path.lineTo(size.width, size.height)
                                path.lineTo(0f, size.height)
                                path.close()

                                // The stroke is centred on the path, so half its width lies
                                // outside the image edge.
                                val indicatorWidth = U.ratio * 0.5f * U.density

                                drawPath(
                                    path = path,
                                    color = Color(0xFF999999),
                                    style = Stroke(
                                        width = indicatorWidth,
                                        cap = StrokeCap.Round,
                                        join = StrokeJoin.Round,
                                        pathEffect = PathEffect.dashPathEffect(
                                            floatArrayOf(10f,
                                                10f), 0f
                                        )
                                    ),
                                )
                            }
                            .size((150 * U.ratio).dp)
                    )

                    // The fixed width of 180 wraps long tips onto several centred lines.
                    Text(
                        text = tip,
                        modifier = Modifier.width((180 * U.ratio).dp),
                        color = Color(0xFF4F4F4F),
                        fontSize = (15 * U.ratio).sp,
                        textAlign = TextAlign.Center
                    )

                    // Padding comes before size and background, so the blue pill and its click
                    // area cover only the 250-by-34 box, not the margins around it.
                    Box(
                        modifier = Modifier
                            .padding(top = (U.ratio * 14f).dp, bottom = (25f * U.ratio).dp)
                            .size(width = (250 * U.ratio).dp, height = (34 * U.ratio).dp)
                            .background(
                                color = Color(0xFF04A3FC),
                                shape = RoundedCornerShape((17 * U.ratio).dp)
                            )
                            .clickable {
                                // The dialog is hidden before navigation starts, so it does not
                                // stay open over the chat page.
                                limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.Hidden)

                                state.launchMain {
                                    // Reads initConfigSubject.value at click time rather than the
                                    // collected conf; if nothing has been emitted yet, value is
                                    // null and the fixed id is used.
                                    val serviceChat = initConfigSubject.value?.serviceChat ?: "97e8b59784428fcbaec5f5a033ee2856"
                                    val userJson = "{\"userId\":\"$serviceChat\"}"
                                    // Percent-encodes the JSON so it survives as one query value:
                                    // for an id abc, {"userId":"abc"} becomes
                                    // %7B%22userId%22%3A%22abc%22%7D.
                                    val encodedJson = Uri.encode(userJson)

                                    routeTo("webview_chatDetail?data=$encodedJson")
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "联系客服",
                            color = Color.White,
                            fontSize = (14f * U.ratio).sp,
                        )
                    }
                }

                // close button: a circle with a cross
                Box(
                    modifier = Modifier
                        .padding(top = (18 * U.ratio).dp)
                        .size((38 * U.ratio).dp)
                        .drawBehind {
                            // With no radius given, the circle's radius is half the box's smaller
                            // side, so a centred stroke reaches half its width past the box edge.
                            drawCircle(
                                color = Color.White,
                                center = Offset(size.width / 2, size.height / 2),
                                style = Stroke(width = U.ratio * 2f * U.density)
                            )
                            // The two lines run between the quarter and three-quarter points to
                            // form the cross: in a 40 px box, from (10,10) to (30,30) here and
                            // from (30,10) to (10,30) below.
                            drawLine(
                                color = Color.White,
                                start = Offset(size.width / 4, size.height / 4f),
                                end = Offset(size.width / 4 * 3, size.height / 4 * 3),
                                strokeWidth = U.ratio * 2f * U.density
                            )
                            drawLine(
                                color = Color.White,
                                start = Offset(size.width / 4 * 3, size.height / 4f),
                                end = Offset(size.width / 4, size.height / 4 * 3),
                                strokeWidth = U.ratio * 2f * U.density
                            )

                        }
                        .clickable {
                            // Same effect as a back press or an outside tap, which go through
                            // onDismissRequest.
                            limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.Hidden)
                        })
            }
        }
    }
}

@Preview
@Composable
fun LimitedFactoryDialogPreview() {
    // Because the preview runs in inspection mode, the dialog opens in the TipLimit state over a
    // gray background without any emission.
    DesignPreview(
        modifier = Modifier.background(Color.Gray)
    ) {
        LimitedFactoryDialog()
    }
}
