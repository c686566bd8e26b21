/*
 * Draws a form row with a title on the left and a pill-shaped on/off toggle on the right, with
 * every size multiplied by U.ratio. The toggle keeps no state of its own: it shows the value it is
 * given, and on tap reports the opposite through onValueChange, so the caller must store that
 * value and pass it back before the switch moves.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun FormSwitch(
    title: String,
    value: Boolean,
    modifier: Modifier = Modifier,
    isReadOnly: Boolean = false,
    onValueChange: ((value: Boolean) -> Unit)? = null,
) {
    // The first padding sits outside the white background as a margin, while the second, applied
    // after it, insets the title and toggle inside the white card.
    Row(
        modifier
            .padding(horizontal = 10.dp * U.ratio, vertical = 5.dp * U.ratio)
            .fillMaxWidth()
            .height(50.dp * U.ratio)
            .background(Color.White, RoundedCornerShape(5.dp * U.ratio))
            .padding(start = 21.5f.dp * U.ratio, end = 15.dp * U.ratio),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
//        left
        Text(
            title,
            color = Color(0xFF4F4F4F),
            fontSize = 15.sp * U.ratio,
            fontWeight = FontWeight.Medium,
        )
//        right
        val circleColor =
            if (value) {
                if (isReadOnly) Color(0xFFCCCCCC) else Color(0xFF407FE6)
            } else {
                if (isReadOnly) Color(0xFFF4F4F4) else Color(0xFFE9E9EB)
            }

        // The knob's position shows the value: at the end when on, at the start when off.
        val alignment = if (value) Alignment.CenterEnd else Alignment.CenterStart

        // A tap does nothing when read-only or when no callback is given; otherwise it passes
        // !value, so a switch showing false reports true.
        Box(
            modifier =
                Modifier
                    .size(width = 50.dp * U.ratio, height = 24.dp * U.ratio)
                    .background(circleColor, RoundedCornerShape(15.dp * U.ratio))
                    .clickable { onValueChange?.takeIf { !isReadOnly }?.invoke(!value) },
            contentAlignment = alignment,
        ) {
            // A 19-high knob in the 24-high track leaves 2.5 above and below, matching the 2.5
            // side padding from the track edge.
            Box(
                Modifier
                    .padding(horizontal = 2.5f.dp * U.ratio, vertical = 0.dp)
                    .size(width = 25.dp * U.ratio, height = 19.dp * U.ratio)
                    .background(Color.White, RoundedCornerShape(15.dp * U.ratio)),
            )
        }
    }
}

@Preview
@Composable
fun FormSwitchPreview() {
    // Only the first switch reads this state, so it is the only one that moves when tapped.
    var isSend by remember {
        mutableStateOf(false)
    }
    DesignPreview {
        Form {
            FormSwitch(title = "直播推送通知", value = isSend, onValueChange = { isSend = it })
            // These pass fixed values, so tapping them updates isSend but they keep showing the
            // value written here.
            FormSwitch(title = "直播推送通知", value = true, onValueChange = { isSend = it })
            FormSwitch(title = "直播推送通知", value = true, isReadOnly = true, onValueChange = { isSend = it })
            FormSwitch(title = "直播推送通知", value = false, isReadOnly = true, onValueChange = { isSend = it })
        }
    }
}
