/*
 * Builds Compose UI for a gists home page, chiefly an add button made of a dashed rounded square
 * holding a plus icon, with a label below it. All sizes, paddings and font sizes are multiplied by
 * U.ratio.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun GistsHomePageBox() {

}

@Composable
fun GistsHomePageBoxAddButton() {
    // Read here in composable scope because the drawBehind lambda is not composable; the lambda
    // captures the resolved color.
    val borderColor = colorResource(R.color.gists_add_button_border);
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = ((11.5f) * U.ratio).dp)
            .clickable { },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // drawBehind paints before the box content, so the icon is drawn on top of the border.
        Box(
            modifier = Modifier.drawBehind {
                // Dashed rounded border around the add icon
                val strokeWidth = 0.5f * U.ratio * U.density
                // Alternates 10px dashes with 10px gaps, starting with a dash at phase 0.
                val dashEffect = PathEffect.dashPathEffect(
                    intervals = floatArrayOf(10f, 10f),
                    phase = 0f
                )

                // With no topLeft or size, the rectangle covers the whole box, and the stroke is
                // centred on its edge.
                drawRoundRect(
                    color = borderColor,
                    cornerRadius = CornerRadius(
                        15.0f * U.ratio * U.density
                    ),
                    style = Stroke(
                        width = strokeWidth,
                        pathEffect = dashEffect
                    )
                )
            }
                .size((40 * U.ratio).dp),
            contentAlignment = Alignment.Center
        ) {
            // The 15dp-times-ratio icon sits centred in the 40-times-ratio box.
            Icon(
                painter = painterResource(id = R.drawable.ic_add),
                contentDescription = "添加",
                modifier = Modifier
                    .size(15.dp * U.ratio),
                tint = colorResource(R.color.gists_add_button)
            )
        }
        // Sits below the box because the Column stacks its children vertically.
        Text(
            text = "添加",
            fontSize = (13 * U.ratio).sp,
            color = colorResource(R.color.gists_item_title),
        )
    }
}

@Preview
@Composable
fun GistsHomePageBoxPreview() {
    DesignPreview {
    }
}
