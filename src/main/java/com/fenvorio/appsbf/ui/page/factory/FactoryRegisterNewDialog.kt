/*
 * Shows a fixed-size modal dialog that reports a submitted factory registration, with a white
 * check mark in a gradient circle, a message and one confirm button. The caller owns visibility:
 * the dialog exists only while isShow is true, and neither back press nor outside taps dismiss it.
 * For the dialog to close, the confirm callback must clear isShow. Every size, padding and font
 * size is multiplied by U.ratio, so the layout keeps its proportions.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun FactoryRegisterNewDialog(isShow: Boolean, onDismissRequest: () -> Unit, onConfirm: () -> Unit) {

    // Returning before Dialog is called removes the window entirely, so showing it again builds it
    // from scratch.
    if (!isShow) return

    // With both dismiss flags off, onDismissRequest is still passed on, but back press and outside
    // taps will not call it.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false, dismissOnClickOutside = false
        )
    ) {

        // The column's height is fixed, so the icon, text and button, stacked from the top, must
        // fit in 275 scaled units including their paddings.
        Column(
            modifier = Modifier
                .size((320 * U.ratio).dp, (275 * U.ratio).dp)
                .background(
                    Brush.verticalGradient(
                        *arrayOf(
                            (0F to Color(0xFFF1FAFF)),
                            1F to Color.White
                        )
                    ), RoundedCornerShape((15 * U.ratio).dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Padding comes before size, so the background and drawBehind paint only the 58-unit
            // circle, not the padded area. The gradient's start and end offsets are pixels, not
            // fractions, so it runs over about the first 100 px from lower right to upper left,
            // and a larger circle shows clamped end colours beyond that.
            Box(
                modifier = Modifier
                    .padding(top = (20 * U.ratio).dp, bottom = (29.5f * U.ratio).dp)
                    .size((58 * U.ratio).dp)
                    .background(
                        brush = Brush.linearGradient(
                            colorStops = arrayOf(
                                0f to Color(0xFF009EF6),
                                1f to Color(0xFFD5FFE4)
                            ), start = Offset(96.4f, 100f), end = Offset(3.6f, 0f)
                        ), shape = CircleShape
                    )
                    .drawBehind {
                        // The two-segment check mark uses fractions of the circle size, so it
                        // scales with the circle; on a 100 px circle its points are (30.1, 50.8),
                        // (42.2, 62.9) and (68.1, 38.7).
                        val path = Path()

                        path.moveTo(size.width * 0.301f, size.height * 0.508f)
                        path.lineTo(size.width * 0.422f, size.height * 0.629f)
                        path.lineTo(size.width * 0.681f, size.height * 0.387f)

                        // Stroke width is in pixels, so the scaled width is multiplied by
                        // U.density here rather than converted with dp like the modifiers.
                        drawPath(
                            path,
                            Color.White,
                            style = Stroke(U.ratio * 5F * U.density, cap = StrokeCap.Round, join = StrokeJoin.Round)
                        )
                    }
            )

            // Offset shifts only where the box is drawn, not its layout, so the text moves right
            // by 3 units without moving the button below. The bottom padding comes after width, so
            // it sits inside the 288-unit width.
            Box(
                modifier = Modifier
                    .offset(x = (3 * U.ratio).dp)
                    .width((288 * U.ratio).dp)
                    .padding(bottom = (45.5f * U.ratio).dp), contentAlignment = Alignment.Center
            ) {
                // Left alignment keeps wrapped lines flush left inside the centred box.
                Text(
                    text = "您申请注册的工厂已成功提交审核， 有疑问可联系客服。",
                    color = Color(0xFF4F4F4F),
                    fontSize = (18 * U.ratio).sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Left
                )
            }

            // Tapping anywhere in the 270 by 44 pill calls onConfirm; the dialog does not hide
            // itself.
            Box(
                modifier = Modifier
                    .size((270 * U.ratio).dp, (44 * U.ratio).dp)
                    .background(Color(0xFF04A3FC), RoundedCornerShape((22 * U.ratio).dp))
                    .clickable { onConfirm.invoke() },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "确定", color = Color.White, fontSize = (17 * U.ratio).sp)
            }

        }

    }

}

/**
 * Passes true so the early return is skipped and the dialog renders; the empty callbacks make the
 * button do nothing.
 */
@Preview
@Composable
fun FactoryRegisterNewDialogPreview() {
    DesignPreview {
        FactoryRegisterNewDialog(true, {}, {})
    }
}
