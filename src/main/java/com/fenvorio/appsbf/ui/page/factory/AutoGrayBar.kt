/*
 * Lays out a fixed-height bar below the status-bar inset. The Box centers the title over the full
 * width while the back button is pinned to the start, so the title stays centered on the screen
 * rather than in the space after the button. All sizes scale by U.ratio; at a ratio of 1.5 the bar
 * is 66 dp high.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

/**
 * Title bar drawn by a page itself (its route has an empty topBar), on the page's gray background:
 * a back button at the start and the centered tips text.
 */
@Composable
fun AutoGrayBar(tips: String, onBack: () -> Unit) {
    val typo = LocalSbfTypography.current
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .height((44 * U.ratio).dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // fillMaxHeight with aspectRatio 1 makes the touch target a square as tall as the bar, 44
        // × 44 dp at a ratio of 1.
        IconButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .aspectRatio(1f),
            onClick = onBack,
        ) {
            // The drawable is drawn rotated by 180 degrees inside a 7.5 × 15 box, scaled by
            // U.ratio.
            Icon(
                painter = painterResource(R.drawable.ic_direct_right),
                tint = Color(0xff666666),
                contentDescription = "返回",
                modifier = Modifier
                    .size((7.5f * U.ratio).dp, (15f * U.ratio).dp)
                    .rotate(180f)
            )
        }
        // Colour and size come from the big style of LocalSbfTypography; only the weight is fixed
        // here.
        Text(text = tips, color = typo.big.color, fontSize = typo.big.fontSize, fontWeight = FontWeight.Medium)
    }
}
