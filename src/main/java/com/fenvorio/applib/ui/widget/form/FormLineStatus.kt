/*
 * Draws a white, rounded settings row with a title on the left and an on or off state on the
 * right, and reports taps to the caller. The row keeps no state of its own. The caller passes
 * status in and gets that same value back through onClicked, so the caller must change its own
 * state and recompose before the row looks different. Every size and font size is multiplied by
 * U.ratio.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * When onClicked is null the row is still clickable, but a tap calls nothing.
 */
@Composable
fun FormLineStatus(
    modifier: Modifier = Modifier,
    title: String,
    status: Boolean = false,
    disableText: String = "去设置",
    enableText: String = "已开启",
    onClicked: ((Boolean) -> Unit)? = null
) {
    // Modifier order sets the layout: the outer padding comes before height and background, so
    // with a ratio of 1 the row takes 60dp of height (5 + 50 + 5) while the white card is 50dp.
    // Because clickable comes after the padding, only the card responds to taps, not the margin
    // around it.
    Row(
        modifier = modifier
            .padding(horizontal = 10.dp*U.ratio, vertical = 5.dp*U.ratio)
            .height(50.dp*U.ratio)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(5.dp*U.ratio))
            .clickable {
                // This passes the current status unchanged, not its opposite, so the caller
                // decides what a tap means.
                onClicked?.invoke(status)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title gets a fixed width, so a long title stays inside this box instead of pushing
        // the status text aside.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(127.5.dp*U.ratio),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(text = title,
                modifier = Modifier.padding(start = 21.5f.dp*U.ratio),
                fontSize = 15.sp*U.ratio,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF4F4F4F)
            )
        }

        // Only status chooses the trailing content, and each branch keeps the same 15dp end
        // padding, so both states line up on the right.
        if(status){
            Box(modifier = Modifier.padding(end = 15.dp*U.ratio), contentAlignment = Alignment.CenterEnd) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                    Text(text = enableText, color = Color(0xFF999999), fontSize = 15.sp*U.ratio)
                    // Only the enabled state shows the grey arrow after enableText.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_direct_right),
                        contentDescription = "arrow",
                        modifier = Modifier.size(15.dp*U.ratio),
                        tint = Color(0xFF999999)
                    )
                }

            }

        }else{
            Box(modifier = Modifier.padding(end = 15.dp*U.ratio), contentAlignment = Alignment.CenterEnd) {

                // When off, a fixed label is shown, then a 5dp gap, then disableText in blue. Only
                // disableText can be changed by the caller here.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text(
                        text = "已关闭",
                        color = Color(0xFF999999),
                        fontSize = 15.sp*U.ratio
                    )
                    Spacer(modifier = Modifier.width((5.dp)*U.ratio))

                    Text(
                        text = disableText,
                        color = Color(0xFF009EF6),
                        fontSize = 15.sp*U.ratio
                    )
                }
            }


        }

    }
}
@Preview
@Composable
fun FormLineStatusPreview() {
    DesignPreview {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The two calls differ only in status, so the preview shows both branches one above
            // the other.
            FormLineStatus(title = "可重置日记", status = true)
            FormLineStatus(title = "可重置日记", status = false)
        }
    }
}
