/*
 * Draws a vertically scrolling column whose background is white only below a curved top edge, so
 * whatever lies behind the page shows above the curve, then stacks a spacer, the shortcut bar and
 * the action box. Every size is scaled by U.ratio, and the preview places the page over a
 * blue-to-white gradient.
 */
package com.fenvorio.appsbf.ui.page.spread

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun SpreadPage() {
    LocalClientState.current.EnsureShowBottomBar()

    val scrollState = rememberScrollState()

    val globalPadding = Modifier.padding(
        horizontal = Dp(11 * U.ratio), vertical = Dp(12 * U.ratio)
    )

    // White background below a curved top edge
    val whiteTopShape = Modifier.drawBehind {
        val path = Path()
        // The curve's end height in pixels is 109 dp scaled by U.ratio and converted with
        // U.density; for example, ratio 1 and density 2 give 218 px.
        val curveTop = U.ratio * 109f * U.density
        val controlX = size.width / 4f
        // Both control points lie 8 scaled dp below the ends, so the cubic curve sags at its
        // centre by (3·8+3·8)/8 = 6 scaled dp.
        val controlY = curveTop + U.ratio * 8f * U.density
        path.moveTo(0f, curveTop)
        path.cubicTo(
            controlX,
            controlY,
            size.width - controlX,
            controlY,
            size.width,
            curveTop
        )
        path.lineTo(size.width, size.height)
        path.lineTo(0f, size.height)
        path.close()
        drawPath(path, Color.White)
    }

    // The drawing modifier comes after verticalScroll, so the white shape scrolls with the content
    // and spans its full height. It also comes before the padding, so the white fill reaches the
    // column's edges.
    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState)
            .then(whiteTopShape)
            .then(globalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(Dp(10.5f * U.ratio))
        )

        SpreadShortcutBar(Modifier.padding(bottom = Dp(10 * U.ratio)))

        SpreadActionBox()
    }
}

@Composable
fun SpreadPagePreview() {
    DesignPreview(Modifier.background(
        Brush.verticalGradient(
            listOf(Color(0xFF2DAEFD), Color.White, Color.White, Color.White)
        )
    )) {
        SpreadPage()
    }
}
