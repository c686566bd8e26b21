/*
 * Draws a full-width row for a lazy list: a fixed text in the tip style between two grey
 * horizontal rules. Both side spacers take weight 1f, so they split the leftover width equally and
 * keep the text centred. Each spacer paints its rule inside its own bounds with drawBehind. Sizes
 * are multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.ui.SbfTypography
import com.fenvorio.applib.ui.U

@Composable
fun LazyItemScope.FactoryRegisterLogFooter(
    sbfTypography: SbfTypography
) {
    Row(
        modifier = Modifier
            .padding(
                horizontal = 10.dp * U.ratio
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f on both spacers means that with a 300 px row and 100 px of text, each spacer
        // gets 100 px of rule.
        Spacer(
            Modifier
                .weight(1f)
                .drawBehind {
                    // Drawn at half the spacer's height; strokeWidth is in pixels, hence the
                    // U.density factor alongside U.ratio.
                    drawLine(
                        color = Color(0xFFABABAB),
                        start = Offset(0f, size.height * 0.5f),
                        end = Offset(size.width, size.height * 0.5f),
                        strokeWidth = U.ratio * 0.15f * U.density,
                    )
                }
        )
        // The padding around the text sets the gap to each rule and also the row's height.
        Text(
            "没有更多了",
            modifier = Modifier
                .padding(
                    horizontal = (9.5f * U.ratio).dp,
                    vertical = (16.5f * U.ratio).dp
                ),
            color = sbfTypography.tip.color,
            fontSize = sbfTypography.tip.fontSize
        )
        // Mirror of the left spacer, so both rules match in colour and thickness.
        Spacer(
            Modifier
                .weight(1f)
                .drawBehind {
                    drawLine(
                        color = Color(0xFFABABAB),
                        start = Offset(0f, size.height * 0.5f),
                        end = Offset(size.width, size.height * 0.5f),
                        strokeWidth = U.ratio * 0.15f * U.density,
                    )
                }
        )
    }
}
