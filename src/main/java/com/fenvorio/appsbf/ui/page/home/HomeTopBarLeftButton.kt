/*
 * Draws a square, clickable top-bar button with a white icon in the centre and two optional red
 * indicators in its top-end corner. One indicator is a plain 6-unit dot shown when hasDot is true,
 * and the other is a numbered circular badge shown when dotCount is positive. Every size, padding
 * and font size is multiplied by U.ratio. The preview renders the button with a drawable and a
 * title but no indicators.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

/**
 * The title also serves as the icon's content description. hasDot and dotCount are checked
 * separately, so both indicators can be drawn at once and overlap in the same corner.
 */
@Composable
fun HomeTopBarLeftButton(
    iconId: Int,
    title: String,
    hasDot: Boolean = false,
    dotCount: Int? = null,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size((40 * U.ratio).dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconId),
            contentDescription = title,
            modifier = Modifier.size((16 * U.ratio).dp),
            tint = Color.White,
        )

        // This full-size overlay box lets the indicators sit in the top-end corner while the icon
        // underneath stays centred.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopEnd) {
            if (hasDot) {
                Spacer(
                    Modifier
                        .padding((9 * U.ratio).dp)
                        .size((6 * U.ratio).dp)
                        .background(Color(0xFFEB3C3C), shape = CircleShape)
                )
            }

            // A null or non-positive count draws no badge. For counts of 10 or more, the badge
            // grows from 12 to 14 units and its padding shrinks from 3 to 1, so 7 gives a 12-unit
            // circle and 25 gives a 14-unit one.
            dotCount?.let {
                if (it > 0) {
                    Box(
                        modifier = Modifier
                            .padding(((if (it >= 10) 1 else 3) * U.ratio).dp)
                            .height(((if (it >= 10) 14 else 12) * U.ratio).dp)
                            .aspectRatio(1f)
                            .background(Color(0xFFEB3C3C), shape = CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // Badge count is capped at 99
                        Text(
                            text = if (it > 99) "99" else "$it",
                            color = Color.White, fontSize = (9 * U.ratio).sp, fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun HomeTopBarLeftButtonPreview() {
    DesignPreview {
        // The trailing lambda is the onClick handler, which is empty here.
        HomeTopBarLeftButton(R.drawable.ic_home_ribbon, "我的配色") {

        }
    }
}
