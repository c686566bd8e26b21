/*
 * Draws a bar chart in Compose with numbered horizontal grid lines, one bar per column with its
 * value at the top of the bar, and its title under the baseline. The y step comes from the largest
 * column value and sets both the label numbers and the pixels per unit used for bar heights. Bars
 * grow from the baseline once after the first composition, because an animated fraction scales
 * every bar height.
 */
package com.fenvorio.appsbf.ui.widget

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.appsbf.R
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlin.math.max

/**
 * columns must hold at least one entry, because the maximum is found with reduce. minY only
 * narrows the range used to pick the step; labels and bar heights still count from zero.
 */
@Composable
fun RectGraphView(columns: List<RectGraphColumn>, rowCount: Int = 5, minY: Float = 0F) {
    val maxY = columns.map { it.yValue }.reduce { acc, fl -> max(acc, fl) }
    val yStep = stepFor((maxY - minY) / (rowCount - 1))
    val ctx = LocalContext.current
    val lineColor = colorResource(id = R.color.graph_line_black)
    // The labels are right-aligned, so each one ends at textOffset, left of the grid lines that
    // start at leftPadding.
    val textPaint = TextPaint().apply {
        color = ctx.getColor(R.color.graph_text_gray)
        strokeWidth = U.ratio * 0.5f * U.density
        style = Paint.Style.FILL
        textSize = U.ratio * 10f * U.density
        textAlign = Paint.Align.RIGHT
    }
    // isShowed starts false and the effect sets it to true once, so yPercentage animates from 0 to
    // 1 over 400 ms and the bars rise from the baseline.
    var isShowed by remember {
        mutableStateOf(false)
    }
    val yPercentage by animateFloatAsState(targetValue = if (isShowed) 1.0f else 0.0f, animationSpec = tween(400))
    LaunchedEffect(key1 = isShowed){
        if (!isShowed) {
            isShowed = true
        }
    }
    val textMeasurer = rememberTextMeasurer()
    Canvas(
        modifier = Modifier
            .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp)
            .size(width = (345 * U.ratio).dp, height = (180 * U.ratio).dp)
    ) {
        val canvasWidth = size.width
        val canvasHeight = size.height

        // Layout positions are fractions of the canvas size
        val leftPadding = canvasWidth * 0.1f
        val rightPadding = canvasWidth * 0.9652f
        val bottomPadding = canvasHeight * 0.8861f
        val textOffset = canvasWidth * 0.0623f
        val horizontalStroke = canvasWidth * 0.0014f

        val avaliableYHeight = bottomPadding - 0.0416f * canvasHeight
        // Dividing by rowCount while drawing only rowCount lines leaves one empty step above the
        // top line. For example, with rowCount 5 and canvas height H, the step is 0.8445H / 5 ≈
        // 0.169H.
        val heightStep = avaliableYHeight / rowCount

        for (i in 0 until rowCount) {
            drawContext.canvas.nativeCanvas.drawText(
                (i * yStep).toInt().toString(),
                textOffset,
               bottomPadding - i * heightStep,
                textPaint)
            drawLine(
                lineColor,
                Offset(leftPadding, bottomPadding - i * heightStep),
                Offset(rightPadding, bottomPadding - i * heightStep),
                horizontalStroke
            )
        }

        val barWidth = U.ratio * 20f * U.density
        // The gap between bars is the plot width minus all bar widths and a 7-unit inset at each
        // end, shared among columns.size - 1 spaces, so the last bar ends 7 units before
        // rightPadding.
        val barOffset = (rightPadding - leftPadding - columns.size * barWidth - U.ratio * 7f * U.density * 2) / (columns.size - 1)
        // Each grid step stands for yStep units, so a bar whose value equals yStep reaches exactly
        // the second line.
        val pixelPerUnit = heightStep / yStep

        columns.forEachIndexed { i, column ->
            val offsetX = leftPadding + U.ratio * 7f * U.density + (barWidth + barOffset) * i
            val height = column.yValue * pixelPerUnit * yPercentage

            drawRect(
                color = Color(0xFF27B2FF),
                topLeft = Offset(offsetX, bottomPadding - height),
                size = Size(barWidth, height)
            )
            
            // Sizing the text box to the bar centres the value horizontally on the bar and starts
            // it at the bar's top edge.
            drawText(
                textMeasurer,
                column.yValue.toInt().toString(),
                topLeft = Offset(offsetX, bottomPadding - height),
                style = TextStyle(
                    color = Color.White,
                    fontSize = (9 * U.ratio).sp,
                    textAlign = TextAlign.Center
                ),
                size = Size(barWidth, height)
            )

            // The title box starts 7 units left of the bar and spans the bar's width plus half a
            // gap.
            drawText(
                textMeasurer,
                column.xTitle,
                topLeft = Offset(offsetX - U.ratio * 7f * U.density, bottomPadding),
                style = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = (10 * U.ratio).sp,
                    textAlign = TextAlign.Center
                ),
                size = Size(barOffset / 2 + barWidth, U.ratio * 14f * U.density)
            )
        }
    }
}

@Preview
@Composable
fun RectGraphViewPreview() {
    // The sample values rise by 1000 per index, from 5000 at index 0 to 19000 at index 14, and all
    // columns share the same title.
    fun generateRandomColumn(index: Int) = RectGraphColumn("日", 5000f + 1000.times(index))
    DesignPreview {
        Box(modifier = Modifier.wrapContentSize(Alignment.Center)) {
            RectGraphView(
                columns = (0..14).map { generateRandomColumn(it) }
            )
        }
    }
}
