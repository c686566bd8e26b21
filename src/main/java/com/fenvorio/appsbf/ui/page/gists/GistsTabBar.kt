/*
 * Draws a row of tabs, one for each GistsTabItem, above a white strip with rounded top corners,
 * optionally over a blue-to-white gradient with status-bar padding. Every tab gets an equal share
 * of a 345-unit row, scaled by U.ratio. The selected tab shows bold white text on blue, with a
 * corner pattern that depends on whether it is at index 0. A drawBehind pass fills each tab's area
 * outside its rounded outline with a border color, so the corners show a contrasting color.
 * Tapping a tab passes its item to onSelected.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Top corners of 20 units, scaled by U.ratio and square at the bottom; shared by the strip under
 * the tabs.
 */
private val bottomShape = RoundedCornerShape(
    topStart = (U.ratio * 20).dp,
    topEnd = (20 * U.ratio).dp,
)

@Composable
fun GistsTabBar(
    tab: GistsTabItem,
    modifier: Modifier = Modifier,
    onSelected: ((GistsTabItem) -> Unit)? = null,
    hasBackground: Boolean = false,
) {
    // Radius in design units: times U.ratio for dp shapes, and times U.density for the pixel radii
    // in drawBehind.
    val topRadius = 10F
    val cornerShape = RoundedCornerShape(
        topStart = (U.ratio * topRadius).dp,
        topEnd = (topRadius * U.ratio).dp,
    )
    Column(
        modifier = (if (hasBackground) {
            modifier.background(
                Brush.verticalGradient(
                    listOf(Color(0xFF2DAEFD), Color.White)
                )
            ).statusBarsPadding()
        } else modifier).fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val height = 40F
        // Fixed 345 by 40 units, scaled by U.ratio, and clipped to the rounded top corners, so the
        // tabs' outer top corners are cut off.
        Row(
            modifier = Modifier
                .size((U.ratio * 345F).dp, (U.ratio * height).dp)
                .background(Color.Transparent, cornerShape)
                .clip(cornerShape),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Equal width for each tab; with two items, for example, each is 172.5 units.
            val width = 345F / GistsTabItem.values().size
            GistsTabItem.values().forEachIndexed { index, gistsTabItem ->
                var textColor = Color(0xFF666666)
                var bgColor = Color(0x66FFFFFF)
                var borderColor = Color(0xFF0094F6)
                var fontWeight = FontWeight.Normal
                var leftTop = topRadius
                var topRight = topRadius
                var bottomLeft = 0F
                var bottomRight = 0F

                if (tab == gistsTabItem) {
                    textColor = Color.White
                    bgColor = Color(0xFF0094F6)
                    borderColor = Color(0x66FFFFFF)
                    fontWeight = FontWeight.Bold

                    // Index 0 rounds top-left and bottom-right, and any other index rounds
                    // top-right and bottom-left; the translucent white corner fill then shows in
                    // the square-cut areas.
                    if (index == 0) {
                        leftTop = topRadius
                        topRight = 0F
                        bottomLeft = 0F
                        bottomRight = topRadius
                    } else {
                        leftTop = 0F
                        topRight = topRadius
                        bottomLeft = topRadius
                        bottomRight = 0F
                    }
                }
                // Shadows the row's cornerShape and carries this tab's own corners for the inner
                // background and clip.
                val cornerShape = RoundedCornerShape(
                    topStart = (leftTop * U.ratio).dp,
                    topEnd = (topRight * U.ratio).dp,
                    bottomStart = (bottomLeft * U.ratio).dp,
                    bottomEnd = (bottomRight * U.ratio).dp
                )

                // Remembered at this position in the loop; indication = null below means a tap
                // shows no ripple.
                val interactionSource = remember {
                    MutableInteractionSource()
                }

                // Keyed on the callback and the item so the lambda is rebuilt when either changes;
                // a null onSelected makes taps do nothing.
                val onClickTab = remember<() -> Unit>(onSelected, gistsTabItem) {
                    {
                        onSelected?.invoke(gistsTabItem)
                    }
                }

                Box(
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = onClickTab,
                        )
                        .size(
                            (U.ratio * width).dp,
                            (U.ratio * height).dp,
                        )
                        .drawBehind {
                            // Rebuilds the same corner pattern as cornerShape, but in pixels, so
                            // the corner fill matches the inner background's rounding.
                            val outlinePath = Path()
                            val rect = Rect(Offset.Zero, size)
                            outlinePath.addRoundRect(
                                RoundRect(
                                    rect = rect,
                                    topLeft = CornerRadius(leftTop * U.density),
                                    topRight = CornerRadius(topRight * U.density),
                                    bottomRight = CornerRadius(bottomRight * U.density),
                                    bottomLeft = CornerRadius(bottomLeft * U.density),
                                )
                            )

                            // Paint the border color only outside the rounded outline
                            val oldSac = this.drawContext.size
                            // Saved so that the clip applied next can be undone by restore.
                            this.drawContext.canvas.save()
                            // Difference clip: only pixels outside the rounded outline can be
                            // drawn.
                            this.drawContext.transform.clipPath(
                                outlinePath,
                                ClipOp.Difference,
                            )
                            // Fills the whole box, but because of the clip only the corner regions
                            // outside the outline receive borderColor.
                            drawRect(
                                color = borderColor,
                                topLeft = Offset.Zero,
                                size = size
                            )
                            // Removes the clip so later drawing, including the inner background,
                            // is not limited to the corners.
                            this.drawContext.canvas.restore()
                            // Puts back the draw size saved before clipping.
                            this.drawContext.size = oldSac
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // Draws bgColor inside the rounded shape, on top of the corner fill, and holds
                    // the centred title.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(bgColor, cornerShape)
                            .clip(cornerShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = gistsTabItem.title,
                            modifier = Modifier,
                            color = textColor,
                            fontSize = (16 * U.ratio).sp,
                            fontWeight = fontWeight,
                        )
                    }
                }
            }
        }

        // Empty white strip, 20 units tall, whose rounded top sits under the tabs.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((20 * U.ratio).dp)
                .background(Color.White, bottomShape)
                .clip(bottomShape),
            contentAlignment = Alignment.TopStart
        ) {

        }
    }

}

/**
 * Preview with FactoryBusiness selected and the gradient background enabled.
 */
@Preview
@Composable
fun GistsTabBarPreview() {
    DesignPreview {
        GistsTabBar(
            tab = GistsTabItem.FactoryBusiness,
            hasBackground = true,
        )
    }
}
