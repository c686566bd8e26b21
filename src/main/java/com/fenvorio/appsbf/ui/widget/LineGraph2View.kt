/*
 * Draws a tappable, animated line chart on a Compose Canvas from a list of LineGraph2Point values,
 * and builds random sample data for its preview. LineGraph2View picks a rounded y step with
 * stepFor, then draws, in order, horizontal grid lines with y labels, sampled x labels, a
 * gradient-filled area, the line itself and, for the selected point, a marker, tooltip and dashed
 * guide. On first composition the plotted heights animate from the baseline to full height. Errors
 * thrown while drawing are passed to the client state's exceptionQueue instead of escaping the
 * draw pass. RollLineGraph2Point makes random points on consecutive days for the preview.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.DateKit
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.drawShadow
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Random
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow


/**
 * Rounds a per-row value range up to a leading digit times its power of ten, e.g. 18.4 gives pow
 * 10 and ceil(1.84)*10 = 20, and 340 gives 400. Any input whose power is 1 or less (below 10,
 * zero, or negative, where log10 yields -infinity or NaN and the comparison is false) returns 10.
 */
fun stepFor(maxNum: Float): Float {
    val pow = 10f.pow(floor(log10(maxNum)))
    return if (pow > 1.0f) {
        ceil(maxNum / pow) * pow
    } else {
        10.0f
    }
}

@Composable
fun LineGraph2View(
    items: List<LineGraph2Point>,
    color: Color = Color(0xFF04A3FC),
    rowCount: Int = 5,
    columnCount: Int = 7,
    minY: Float = 0f
) {
    // An empty list draws nothing; this also guarantees that maxOf and reduce below have elements.
    if (items.isEmpty()) {
        return
    }
    val clientState = LocalClientState.current
    val isPreview = LocalInspectionMode.current
    val textMeasurer = rememberTextMeasurer()
    // Starts at Offset.Zero rather than null, so before any tap the dot nearest x = 0, the first
    // one, is already shown as selected.
    val selectedPoint = remember { mutableStateOf<Offset?>(Offset.Zero) }
    // In inspection mode this starts true, so previews show full height; at runtime it starts
    // false and the effect below flips it to true, which drives yPercentage from 0 to 1 over 400
    // ms.
    val isShowed = remember { mutableStateOf(isPreview) }
    val yPercentage by animateFloatAsState(
        targetValue = if (isShowed.value) 1f else 0f,
        animationSpec = tween(400),
        label = ""
    )
    LaunchedEffect(isShowed.value) {
        if (!isShowed.value) {
            isShowed.value = true
        }
    }
    val maxValue = items.map { it.yValue }
        .maxOf { it }
    // Value range per grid row, e.g. a max of 92 with minY 0 and 5 rows gives 18.4, which stepFor
    // turns into 20, so the labels read 0, 20, …, 100.
    val itemCount = (maxValue - minY) / rowCount
    val dY = stepFor(itemCount)
    Canvas(
        modifier = Modifier
            .padding(horizontal = 15.dp * U.ratio, vertical = 0.dp)
            .size(345.dp * U.ratio, 170.dp * U.ratio)
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = {
                        selectedPoint.value = it
                    }
                )
            }
    ) {
        // Everything inside the draw block is wrapped so a failure, such as an index past the list
        // end, is reported at the bottom rather than thrown.
        try {
            val viewWidth = this.size.width
            val viewHeight = this.size.height
            // Plot bounds are fractions of the canvas: left edge xOffset, top topPadding, baseline
            // bottomPadding and right edge rightPadding, all in pixels.
            val xOffset = 0.1f * viewWidth
            val topPadding = 0.0416f * viewHeight
            val bottomPadding = 0.8861f * viewHeight
            val rightPadding = 0.9652f * viewWidth
            val xLabelOffset = xOffset - 0.034f * viewWidth
            val strokeWidth = 0.0014f * viewWidth
            val graphLineWidth = U.ratio * 1.5f * U.density

            // pixelY is the height of one row and dotStep the pixels per data unit; with a step of
            // 20 a value of 50 sits 2.5 rows above the baseline.
            val pixelY = (bottomPadding - topPadding) / rowCount
            val dotStep = pixelY / dY
            // The inclusive range draws rowCount + 1 lines, so the top line's label is minY +
            // rowCount * dY.
            for (i in 0..rowCount) {
                val y = (bottomPadding - i * pixelY)
                val yLabel = "${(minY + i * dY).toInt()}"
                val textLayoutResult = textMeasurer.measure(
                    text = AnnotatedString(yLabel),
                    style = TextStyle(
                        color = Color(0xFF999999),
                        fontSize = 9.sp * U.ratio,
                        fontWeight = FontWeight.Bold,
                    )
                )
                // Each label is right-aligned to end at xLabelOffset, just left of the plot, and
                // raised slightly relative to its grid line.
                drawText(
                    textLayoutResult = textLayoutResult,
                    topLeft = Offset(
                        xLabelOffset - textLayoutResult.size.width,
                        y - U.ratio * 4.5f * U.density
                    )
                )
                val start = Offset(xOffset, y)
                val end = Offset(rightPadding, y)
                drawLine(
                    color = Color(0xFFE6E6E6),
                    start = start,
                    end = end,
                    strokeWidth = strokeWidth
                )
            }
            // Samples every xStep-th item for the x labels; 30 items over 7 columns gives a step
            // of 4 (indexes 0 to 24), and fewer items than columns gives 0, so every label repeats
            // item 0.
            val xStep = floor(items.size.toFloat() / columnCount).toInt()

            // Labels are spaced by column width while dots are spaced by items.size, so they line
            // up only when the item count equals columnCount.
            val pixelX = (rightPadding - xOffset) / columnCount
            for (i in 0 until columnCount) {
                val item = items[i * xStep]
                val xLabel = item.xLabel
                val textLayoutResult = textMeasurer.measure(
                    text = AnnotatedString(xLabel),
                    style = TextStyle(
                        color = Color(0xFF999999),
                        fontSize = 9.sp * U.ratio,
                        fontWeight = FontWeight.Bold
                    )
                )
                drawText(
                    textLayoutResult, topLeft =
                    Offset(
                        xOffset + i * pixelX,
                        viewHeight - U.ratio * 14f * U.density
                    )
                )
            }
            //dot
            val stepPointX = (rightPadding - xOffset) / items.size
            // path is the visible line; path2 is a closed outline that rises from the baseline
            // under the first dot, follows the dots and drops back to the baseline under the last.
            val path = Path()
            val path2 = Path()
            var lastX = 0.0f
            val dots = mutableListOf<DotLineData>()
            for ((index, item) in items.withIndex()) {
                val x = xOffset + index * stepPointX
                // Heights are multiplied by yPercentage, so while it animates every dot rises
                // together from the baseline; values below minY fall under it.
                val y = bottomPadding - (item.yValue - minY) * yPercentage * dotStep
                val offset = Offset(x, y)
                // The value is kept as a truncated Int for the tooltip.
                val data = DotLineData(offset, item.yValue.toInt())
                dots.add(data)
                if (index == 0) {
                    path.moveTo(x, y)
                    path2.moveTo(x, bottomPadding)
                    path2.lineTo(x, y)
                } else {
                    path.lineTo(x, y)
                    path2.lineTo(x, y)
                }
                lastX = x
            }
            path2.lineTo(lastX, bottomPadding)
            path2.close()
            // The fill fades from the light blue at the canvas top to transparent at the baseline,
            // and it is drawn before the line so the stroke stays on top.
            drawPath(
                path = path2, brush = Brush.verticalGradient(
                    listOf(
                        Color(0xFF58BFFB),
                        Color.Transparent
                    ), 0.0f, bottomPadding
                ),
                style = Fill
            )
            drawPath(
                path = path, color = color,
                style = Stroke(width = graphLineWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
            //selected
            val selectedPoint = selectedPoint.value
            if (selectedPoint != null) {
                // Picks the dot whose x is closest to the tap, ignoring tap y; on a tie the strict
                // comparison keeps the later dot.
                var selectedDot = dots.reduce { acc, dotLineData ->
                    if (abs(selectedPoint.x - acc.offset.x)
                        < abs(selectedPoint.x - dotLineData.offset.x)
                    ) acc else dotLineData
                }
                // A white disc under a coloured ring makes a hollow marker that hides the line
                // beneath it.
                drawCircle(
                    color = Color.White,
                    radius = 0.00725f * viewWidth,
                    center = selectedDot.offset,
                )
                drawCircle(
                    color = color,
                    radius = 0.00725f * viewWidth,
                    center = selectedDot.offset,
                    style = Stroke(width = graphLineWidth)
                )
                //Tooltip

                val ttSize = Size(U.ratio * 90f * U.density, U.ratio * 45.5f * U.density)
                // Places the tooltip just right of and level with the dot, but clamps it to end
                // inside rightPadding and not to extend below the baseline.
                val ttPos = Offset(
                    min(
                        selectedDot.offset.x + U.ratio * 6.5f * U.density,
                        rightPadding - ttSize.width - U.ratio * 6.5f * U.density
                    ),
                    min(selectedDot.offset.y, bottomPadding - ttSize.height)
                )
                drawShadow(
                    ttPos,
                    ttSize,
                    Offset(0f, U.ratio * 3f * U.density),
                    Color(0xBDD8E4F6),
                    shadowBlurRadius = 5.dp * U.ratio
                )
                drawRoundRect(
                    color = Color.White,
                    topLeft = ttPos,
                    size = ttSize,
                    cornerRadius = CornerRadius(U.ratio * 5f * U.density)
                )
                // Characters 0–4 and 4–8 of the fixed prefix get their own grey span styles, and
                // the value after them takes the bold orange base style; the ParagraphStyle on 0–4
                // makes those four characters their own paragraph, so the rest starts on a new
                // line.
                val ttLabel = "浏览数量访问数：${selectedDot.yValue}"
                val textLayoutResult = textMeasurer.measure(
                    text = AnnotatedString(
                        text = ttLabel,
                        spanStyles = listOf(
                            AnnotatedString.Range(
                                SpanStyle(
                                    color = Color(0xFF666666),
                                    fontSize = 11.sp * U.ratio
                                ), 0, 4),
                            AnnotatedString.Range(
                                SpanStyle(
                                    color = Color(0xFF999999),
                                    fontSize = 9.sp * U.ratio
                                ), 4, 8
                            ),
                        ),
                        paragraphStyles = listOf(
                            AnnotatedString.Range(ParagraphStyle(), 0, 4)
                        )
                    ),
                    style = TextStyle(fontSize = 9.sp * U.ratio, fontWeight = FontWeight.Bold, color = Color(0xFFFF8D1A))
                )
                // Text is indented 10 scaled units and centred vertically in the tooltip box.
                drawText(
                    textLayoutResult, topLeft = Offset(ttPos.x + U.ratio * 10f * U.density, ttPos.y + (ttSize.height - textLayoutResult.size.height) / 2)
                )
                // Dashes are 10 pixels on and 10 off, starting at phase 0.
                val linePathEffect =
                    PathEffect.dashPathEffect(intervals = floatArrayOf(10.0f, 10.0f), 0.0f)
                val start = Offset(selectedDot.offset.x, topPadding)
                val end = Offset(selectedDot.offset.x, bottomPadding)
                // The dashed guide spans the full plot height at the selected dot's x.
                drawLine(
                    color = Color(0xFF999999),
                    start = start,
                    end = end,
                    strokeWidth = strokeWidth, pathEffect = linePathEffect,
                )
            }
        } catch (err: Throwable) {
            // Any Throwable, not only Exception, is forwarded here, and whatever was drawn before
            // the failure stays on screen.
            clientState.exceptionQueue.onNext(err)
        }
    }
}

/**
 * Builds count points with random y in [0, 100) and x labels formatted by DateKit, starting from
 * the current date.
 */
fun RollLineGraph2Point(count: Int): List<LineGraph2Point> {
    val list = ArrayList<LineGraph2Point>()
    val rand = Random()
    var date = Date()
    for (i in 0 until count) {
        val y = rand.nextFloat() * 100
        val x = date.run {
            DateKit.datetimeMonthDayFormat.format(this)
        }
        list.add(LineGraph2Point(y, x))
        // Advancing through Calendar rolls month and year ends over correctly, one day per point.
        val cd = Calendar.getInstance()
        cd.time = date
        cd.add(Calendar.DAY_OF_MONTH, 1)
        date = cd.time
    }
    return list
}

/**
 * Seven points match the default columnCount of 7, so xStep is 1 and each point gets an x label.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun LineGraph2ViewPreview() {
    DesignPreview {
        LineGraph2View(RollLineGraph2Point(7))
    }
}
