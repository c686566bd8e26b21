/*
 * Draws a horizontal bar chart with one row per LieRectItem: its image on the left, and a bar
 * whose length grows from zero in proportion to xValue. Tapping a bar shows a tooltip for that
 * row. Row images load in a coroutine into a plain list, and loadAt is then bumped so that
 * key(loadAt) rebuilds the Canvas with them; until then, gray placeholders are drawn. Drawing
 * makes four passes over rows: hit-testing the last tap, axes and labels, images and bars, then
 * the tooltip. Exceptions from loading or drawing go to the client state's exceptionQueue instead
 * of propagating.
 */
package com.fenvorio.appsbf.ui.widget

import android.graphics.drawable.BitmapDrawable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.Coil
import coil.request.ImageRequest
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.drawShadow
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

/**
 * columnCount sets how many equal value steps the horizontal axis is divided into.
 */
@Composable
fun LieRectGraphView(rows: List<LieRectItem>, columnCount: Int = 7) {

    // The reduce below needs at least one row, so an empty list draws nothing.
    if (rows.isEmpty()) return
    val state = LocalClientState.current

    // The axis ends at xsValue, which is columnCount steps of the width stepFor picks from maxX /
    // columnCount; with the preview data that is stepFor(112037 / 7 ≈ 16005.3) times 7.
    val maxX = rows.map { it.xValue }.reduce(::maxOf)
    val xValueStep = stepFor(maxX / columnCount.toFloat())
    val xsValue = xValueStep * columnCount.toFloat()
    // Lengths in design units are scaled to pixels. Bars repeat every py10 + py11 = 32 units and
    // images every 25 + py01 = 32 units. A bar's centre at 6.5 + 6 = 12.5 matches the image centre
    // at 25 / 2, so each bar lines up with its image.
    val px00 = 36f * U.ratio * U.density
    val py00 = 6.5f * U.ratio * U.density
    val py10 = 12f * U.ratio * U.density
    val py11 = 20f * U.ratio * U.density
    val imgSize = Size(25f * U.ratio * U.density, 25f * U.ratio * U.density)
    val py01 = 7f * U.ratio * U.density
    val localContext = LocalContext.current

    // Keyed on rows, so a new list resets loadAt and the image list together.
    var loadAt by remember(rows) { mutableStateOf(Date().time) }
    // Starts as one null per row so images[index] is always valid. It is not snapshot state, so
    // writing it alone does not redraw; the loadAt change does.
    val images = remember(rows) { rows.map<LieRectItem, ImageBitmap?> { null }.toMutableList() }
    LaunchedEffect(rows) {
        try {
            val bitmaps = mutableListOf<ImageBitmap?>()
            // Images load one at a time in row order; a result without a drawable adds null, which
            // draws as a gray placeholder.
            rows.forEach {
                val request = ImageRequest.Builder(localContext)
                    .data(it.image)
                    .build()

                val drawable = (Coil.imageLoader(localContext).execute(request).drawable as BitmapDrawable?)
                bitmaps.add(drawable?.bitmap?.asImageBitmap())
            }
            // The list is replaced only after every request finishes, so an exception partway
            // through keeps the earlier contents.
            images.clear()
            images.addAll(bitmaps)
            // The new time changes the key below, recreating the Canvas so it draws the loaded
            // bitmaps.
            loadAt = Date().time
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            state.exceptionQueue.onNext(e)
        }
    }

    val textSize2 = 9f
    val textMeasure = rememberTextMeasurer()
    // Offset.Zero lies above the first bar's top at py00, so no row starts out selected.
    var tapPosition by remember { mutableStateOf(Offset.Zero as Offset?) }
    var showed by remember { mutableStateOf(false)}
    val xPercentage by animateFloatAsState(
        targetValue = if (showed) 1f else 0f, animationSpec = tween(400))
    // showed turns true right after first composition, so xPercentage animates from 0 to 1 over
    // 400 ms and the bars grow from px00.
    LaunchedEffect(showed) {
        if(!showed) {
            showed = true
        }
    }
    key(loadAt) {
        Canvas(
            modifier = Modifier
                .padding(start = (15 * U.ratio).dp, top = (15 * U.ratio).dp, end = (15 * U.ratio).dp, bottom = 0.dp)
                .size(width = (345 * U.ratio).dp, height = (180 * U.ratio).dp)
                .pointerInput(Unit) {
                    // Each tap replaces the stored position, which the Canvas reads while drawing;
                    // tapping outside every bar clears the selection.
                    detectTapGestures(onTap = { tapPosition = it })
                }
        ) {
            try
            {
                // Pixels per value unit: the width from px00 to 4.5 units short of the right edge,
                // divided by the axis range.
                val xs = (size.width - px00 - 4.5F * U.ratio * U.density) / xsValue

                // A row's hit box runs from the canvas's left edge to its full bar end, ignoring
                // the animation, across the bar's height. Bars are py11 apart, so at most one row
                // matches.
                val selectedRowIndexes = mutableListOf<Int>()
                rows.forEachIndexed { index, it ->
                    val pointY = index * (py10 + py11) + py00
                    val pointX = px00 + it.xValue * xs
                    tapPosition?.let { p ->
                        if((0f <= p.x && p.x <= pointX) && (pointY <= p.y && p.y <= pointY + py10)) {
                            selectedRowIndexes.add(index)
                        }
                    }
                }
                // Draws a vertical axis at px00 down to the bottom of the last image, then the
                // baseline to the right edge. Labels go just below the baseline, one column wide,
                // for values 0 to (columnCount - 1) × step, truncated to integers. For example, a
                // step of 20000 gives 0 through 120000.
                rows.forEachIndexed { _, _ ->
                    val p00 = Offset(px00, 0f)
                    val p01 = Offset(px00, rows.size * imgSize.height + (rows.size - 1) * py01)
                    val p10 = Offset(size.width, rows.size * imgSize.height + (rows.size - 1) * py01)
                    drawLine(Color(0xFF4F4F4F), p00, p01)
                    drawLine(Color(0xFF4F4F4F), p01, p10)
                    repeat(columnCount) {
                        val ints = (it * xValueStep).toInt().toString()
                        drawText(textMeasurer = textMeasure, text = ints, topLeft = Offset(px00 + it * xValueStep * xs, rows.size * imgSize.height + (rows.size - 1) * py01), style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = (10 * U.ratio).sp,
                            textAlign = TextAlign.Left),
                            size = Size(xValueStep * xs, 14f * U.ratio * U.density)
                        )
                    }
                }
                // A frame 0.5 units larger on each side sits behind the image and turns blue when
                // the row is selected.
                rows.forEachIndexed { index, it ->
                    val focused = selectedRowIndexes.contains(index)
                    val pointY = index * (imgSize.height + py01)

                    drawRect(color = Color(if(focused) 0xFF009EF6 else 0xFFEDEDED), topLeft = Offset(-.5f * U.ratio * U.density, pointY - .5f * U.ratio * U.density),
                        size = Size(imgSize.width + 1f * U.ratio * U.density, imgSize.height + 1f * U.ratio * U.density))
                    images[index].let { bitmap ->
                        if (bitmap != null) {
                            // 绘制位图
                            drawImage(
                                image = bitmap,
                                dstOffset = IntOffset(0, pointY.toInt()),
                                dstSize = IntSize(imgSize.width.toInt(), imgSize.height.toInt())
                            )
                        } else {
                            drawRect(color = Color.Gray, topLeft = Offset(0f, pointY), size = imgSize)
                        }
                    }

                    // Bar width is scaled by xPercentage, so it tracks the grow-in animation.
                    val pointY1 = py00 + index * (py10 + py11)
                    drawRect(color = Color(if(focused) 0xFF04A3FC else 0xFFB1E2FF), topLeft = Offset(px00, pointY1),
                        size = Size(it.xValue * xs * xPercentage, py10))
                }
                // pointY is a var because the tooltip may move above the bar.
                rows.forEachIndexed { index, it ->
                    var pointY = py00 + index * (py10 + py11)
                    val pointX = px00 + it.xValue * xs
                    if(selectedRowIndexes.contains(index)) {
                        // A dashed guide line runs from the top of the chart to the baseline at
                        // the selected bar's end.
                        drawLine(color = Color(0xFF999999),
                            Offset(pointX, 0f), Offset(pointX, rows.size * imgSize.height + (rows.size - 1) * py01),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                        )
                        val theStr = "${it.title}热度值：${it.xValue.toInt()}"
                        val textConstraints = Constraints(minWidth = (80 * U.ratio * U.density).toInt(), maxWidth = (84 * U.ratio * U.density).toInt())
                        // The title is gray at 10sp, the next four label characters are lighter
                        // gray, and the value takes the base bold orange style. The paragraph
                        // style covering only the title puts the label and value in a following
                        // paragraph. Width is held between 80 and 84 units, with wrapping.
                        val theRes = textMeasure.measure(AnnotatedString(theStr, listOf(
                            AnnotatedString.Range(item = SpanStyle(color = Color(0xFF666666),
                                fontSize = (10 * U.ratio).sp), it.title.run { 0 }, it.title.length),
                            AnnotatedString.Range(item = SpanStyle(color = Color(0xFF999999), fontSize = (textSize2 * U.ratio).sp), it.title.run { length }, it.title.length + 4)
                        ), listOf(
                            AnnotatedString.Range(item = ParagraphStyle(), it.title.run { 0 }, it.title.length)
                        )), style = TextStyle(
                            color = Color(0xFFFF8D1A),
                            fontSize = (textSize2 * U.ratio).sp,
                            fontWeight = FontWeight.Bold
                        ), overflow = TextOverflow.Visible, softWrap = true,
                            constraints = textConstraints )
                        val size = Size(
                            theRes.size.width + 20f * U.ratio * U.density,
                            maxOf(theRes.size.height + 20f * U.ratio * U.density, 45.5f * U.ratio * U.density))
                        // keep the tooltip inside the canvas
                        val pointX1 = if (pointX + size.width + 6.5f * U.ratio * U.density < this@Canvas.size.width) pointX + 6.5f * U.ratio * U.density else pointX - size.width - 6.5f * U.ratio * U.density
                        // If the tooltip would reach the canvas bottom, it is lifted so its bottom
                        // sits at the bar's top.
                        if (!(pointY + size.height < this@Canvas.size.height)) {
                            pointY -= size.height
                        }
                        val offset = Offset(pointX1, pointY)
                        // The shadow is drawn 3 units lower, before the white box, so the box
                        // covers all of it but the lower edge.
                        drawShadow(
                            offset, size, Offset(0f, 3f * U.ratio * U.density), color = Color(0xBDD8E4F6), shadowBlurRadius = (5 * U.ratio).dp
                        )
                        drawRoundRect(
                            Color.White, offset, size, cornerRadius = CornerRadius(5f * U.ratio * U.density)
                        )
                        // Text is inset by the 10-unit left padding and centred vertically in the
                        // box.
                        drawText(theRes, topLeft = Offset(
                            offset.x + 10f * U.ratio * U.density,
                            offset.y + (size.height - theRes.size.height) / 2))
                    }
                }
            }
            catch (e: Throwable) {
                // A drawing error is reported and the rest of that frame is skipped.
                state.exceptionQueue.onNext(e)
            }
        }
    }
}

/**
 * Previews the chart with four sample rows on two device configurations.
 */
@Composable
@Preview(device = Devices.NEXUS_9)
@Preview(apiLevel = 18)
fun LieRectGraphViewPreview() {
    DesignPreview {
        LieRectGraphView(rows = listOf(
            LieRectItem(image = "https://img.example/e1736?imgSize=1240x1748", title = "赏桃花", xValue = 112037f),
            LieRectItem(image = "https://img.example/c1023?imgSize=1240x1748", title = "【第七章】金陵旧影", xValue = 68316f),
            LieRectItem(image = "https://img.example/7c68b?imgSize=1240x1748", title = "睡前-2分钟电台", xValue = 63442f),
            LieRectItem(image = "https://img.example/a13a6?imgSize=1240x1748", title = "睡前-两分钟电台", xValue = 29099f))
        )
    }
}
