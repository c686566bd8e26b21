/*
 * Draws a form field as a white rounded card: a header row with an optional red asterisk, the
 * title and an optional grey hint, and below it a dashed square holding an add icon. Every size is
 * multiplied by U.ratio, and the dashed outline is drawn by hand with a U.density factor because
 * it is painted in pixels. The file also has a preview with only a title.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * The caller's modifier is applied to the inner card Column, not the outer full-width Column, so
 * caller padding or sizing affects only the card.
 */
@Composable
fun FormLogoBox(
    title: String,
    minor: String? = null,
    modifier: Modifier = Modifier,
    isRequired: Boolean = false
) {
    Column(
        Modifier
            .fillMaxWidth()
    ) {
        // Padding comes before background, so the white rounded area is inset by the 10 horizontal
        // and 5 vertical margins rather than filling them.
        Column(
            modifier
                    .padding(
                        horizontal = (10 * U.ratio).dp,
                        vertical = (5 * U.ratio).dp
                    )
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(
                            (5 * U.ratio).dp
                        )
                    )
        ) {
            Row(
                Modifier
                    .height(
                        (35 * U.ratio).dp
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    Modifier
                        .fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The asterisk and title share a CenterStart Box and overlap. The asterisk
                    // sits at start 10 and the title at start 21, so the asterisk fills the gap to
                    // the title's left. The title keeps its 21 offset even without the asterisk,
                    // which lines it up with the dashed box below (also start 21).
                    if (isRequired) {
                        Text(
                            "*",
                            modifier = Modifier.padding(start = (10 * U.ratio).dp),
                            color = Color(0xFFEB3C3C),
                            fontSize = (15 * U.ratio).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    Text(
                        title,
                        modifier = Modifier.padding(start = (21 * U.ratio).dp),
                        color = Color(0xFF4F4F4F),
                        fontSize = (15 * U.ratio).sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                // A null minor leaves out the hint entirely. Otherwise weight(1f) gives it the row
                // width left after the title Box.
                minor?.let {
                    Text(
                        minor,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = (17 * U.ratio).dp),
                        color = Color(0xFFD2D2D2),
                        fontSize = (15 * U.ratio).sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            Row {
                Box(
                    Modifier
                        .padding(
                            start = (21 * U.ratio).dp,
                            bottom = (14 * U.ratio).dp
                        )
                        .size((50 * U.ratio).dp)
                        .drawBehind {
                            // DrawScope takes raw pixel floats rather than dp, so these values get
                            // the extra U.density factor instead of .dp. For example, ratio 1 and
                            // density 2 give a 10px corner radius and a 1px stroke.
                            val cornerRadius = CornerRadius(
                                (5 * U.ratio) * U.density,
                                (5 * U.ratio) * U.density
                            )

                            // The dash pattern is 10px on and 10px off with phase 0, and it does
                            // not scale with ratio or density. Because it is drawn in drawBehind,
                            // the icon paints on top of the outline.
                            drawRoundRect(
                                color = Color(0xFFC2C2C2),
                                cornerRadius = cornerRadius,
                                style = Stroke(
                                    width = (0.5f * U.ratio) * U.density,
                                    pathEffect = PathEffect.dashPathEffect(
                                        floatArrayOf(
                                            10f,
                                            10f
                                        ), 0f
                                    )
                                )
                            )
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is not clickable; "+" is only its accessibility description. Taps
                    // are not handled anywhere in this composable.
                    Icon(
                        painterResource(id = R.drawable.ic_add),
                        "+",
                        tint = Color(0xFFC2C2C2)
                    )
                }
            }
        }

    }

}

/**
 * The preview passes only a title, so it shows no asterisk and no hint.
 */
@Preview
@Composable
fun FormLogoBoxPreview() {
    DesignPreview() {
        FormLogoBox("로고")
    }
}
