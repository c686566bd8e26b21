/*
 * Draws a tappable bar chart on a fixed-size Compose Canvas. PillarGraphView takes the largest y
 * among the items and asks stepForPillar for a gridline step. It then derives a scale so that
 * rowCount steps fill the plot height. Each draw pass paints labelled gridlines and the bars with
 * their x labels, and records each bar's top-left and value. From the last tap position it then
 * draws a dashed marker and a rounded bubble for the nearest bar, and any throwable raised while
 * drawing is sent to the client state's exception queue.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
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
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.drawShadow
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/**
 * 根据传入数量的行数和最大的y值，自动计算每行的差值。用于上下两行的绘制。
 * @param maxValue 最大值
 * @param rowCount 行数
 */
fun stepForPillar(maxValue: Float, rowCount: Float): Float {
    // n is the decimal order of magnitude. It is negative infinity for 0 and at most 1 below 100,
    // so those values fall through to the fixed steps.
    val n = floor(log10(maxValue))
    return when {
        n > 1f -> {
            // Rounds maxValue up to its leading digit, splits that into rowCount parts, and rounds
            // each part up at one order lower. Example: maxValue 340 and rowCount 5 give n = 2,
            // then 4 × 100 = 400, then 400 / 5 / 10 = 8, so the step is 80.
            val step = ceil(ceil(maxValue / 10f.pow(n)) * 10f.pow(n) / rowCount / 10f.pow(n - 1)) * 10f.pow(n - 1)
            step.toFloat()
        }
        // Values from 51 to 99 get 20, so five rows span 100. Values of 50 or less, including the
        // 0 of an empty chart, get 10.
        maxValue > 50f -> 20f
        else -> 10f
    }
}

/**
 * 点击后显示圆角定位气泡的柱状图器件
 * @param pillars 柱子的集合
 * @param rowCount 要画上下平行分割线的数量
 */
@Composable
fun PillarGraphView(pillars: List<PillarGraphItem>, rowCount: Int = 5) {
    val state = LocalClientState.current
    // Recomputed only when a different list instance is passed, and it is 0 for an empty list.
    val maxY by remember(pillars) {
        derivedStateOf {
            if (pillars.isEmpty()) 0 else pillars.map { it.y }.reduce { acc, y -> maxOf(acc, y) }
        }
    }
    val deltaY by remember(maxY, rowCount) {
        derivedStateOf {
            stepForPillar(maxY.toFloat(), rowCount.toFloat())
        }
    }
    // Starts at Offset.Zero rather than null, so before any tap the bubble shows for the bar
    // nearest x = 0. Each tap replaces it, and the Canvas redraws because the draw block reads it.
    val tapPoint = remember { mutableStateOf<Offset?>(Offset.Zero) }
    // 固定好Canvas的尺寸，一般来说是实际设计稿的尺寸，因为如果绘制的时候尺寸需要每次都做转换实在不方便。
    val textStyle = TextStyle(color = Color(0xff999999), fontSize = (9 * U.ratio).sp, fontWeight = FontWeight.Bold)
    val textMeasurer = rememberTextMeasurer()
    Canvas(
        modifier = Modifier
            .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp)
            .size((345 * U.ratio).dp, (170 * U.ratio).dp)
            .pointerInput(Unit) {
                detectTapGestures {
                    tapPoint.value = it
                }
            }
    ) {
        try {
            // 定位属性：画图的top间距(y1)，左边预留给Y轴文字的宽(x1 = width*0.1)，直线的高(y2)
            val y1 = size.height * 0.0416f
            val x1 = size.width * 0.1f // width的比值需要随时自己微调
            val x2 = size.width * 0.9652f
            val y2 = size.height * 0.8861f
            val yTextX1 = x1 - size.width * 0.034f // 需要随时自己微调
            // 每段线条的粗细
            val lineWidth = size.width * 0.0014f
            // 柱子的宽度
            val pillarWidth = U.ratio * 13f * U.density
            // 柱子的总高度,上下要保留些缝隙
            val pillarHeight = y2 - y1
            // 两条线之间的间距
            val rowValue = pillarHeight / rowCount
            // 1 点的高度
            val onePointHeight = rowValue / deltaY
            // Row i sits i × rowValue above the baseline and is labelled i × deltaY, so y1 stands
            // for rowCount × deltaY and has no line. With the preview data (max 80, step 20), the
            // lines read 0 to 80 and y1 stands for 100.
            for (i in 0 until rowCount) {
                val y = y2 - i * rowValue
                // 画文字
                val textLayoutResult = textMeasurer.measure(
                    text = AnnotatedString("${(i * deltaY).toInt()}"),
                    style = textStyle
                )
                // The label is raised by a fixed amount so it sits roughly centred on its line.
                val deltaOneY = (y - U.ratio * 4.5f * U.density)
                // The label's right edge ends at yTextX1.
                drawText(textLayoutResult, topLeft = Offset(yTextX1 - textLayoutResult.size.width, deltaOneY))
                // 画线
                drawLine(
                    Color(0xffe6e6e6),
                    start = Offset(x1, y),
                    end = Offset(x2, y),
                    strokeWidth = lineWidth
                )
            }
            val gapSum = x2 - x1
            // Each item gets an equal slot. An empty list gives an infinite gap, which is never
            // used because the loop runs zero times.
            val gap = gapSum / pillars.size
            val pillarsData = mutableListOf<PillarGraphItemData>()
            for (i in pillars.indices) {
                val item = pillars[i]
                // 画X轴的日期文字
                val textLayoutResult = textMeasurer.measure(
                    text = AnnotatedString(item.x),
                    style = textStyle
                )
                // The x label starts at the slot's left edge, a fixed distance above the canvas
                // bottom.
                drawText(
                    textLayoutResult,
                    topLeft = Offset(x1 + i * gap, size.height - U.ratio * 14f * U.density)
                )
                // The height is the value times rowValue / deltaY, so in the preview a value of 80
                // fills 80/100 of the plot height.
                val onePillarHeight = onePointHeight * item.y
                // The bar's right edge lands on the slot centre, and its top is measured up from
                // the baseline y2.
                val topLeft = Offset(x1 + i * gap + gap / 2 - pillarWidth, y2 - onePillarHeight)
                // This local size shadows the canvas size for the rest of the loop body.
                val size = Size(pillarWidth, onePillarHeight)
                // 画柱子
                drawRect(
                    Color(0xff04a3fc),
                    topLeft = topLeft, // 这里也可以调整y
                    size = size
                )
                // These offsets are the only bar geometry that the bubble code below uses.
                pillarsData.add(PillarGraphItemData(topLeft, item.y))
            }
            // 处理气泡图
            tapPoint.value?.let { point ->
                val nearPoint = pillarsData.reduceOrNull { acc, pillarGraphItemData ->
                    val d1 = abs(point.x - acc.offset.x)
                    // Distances are measured to each bar's left edge. On a tie the later bar wins,
                    // since only a strictly smaller distance keeps the accumulator. With no bars,
                    // reduceOrNull yields null and the bubble is skipped.
                    val d2 = abs(point.x - pillarGraphItemData.offset.x)
                    if (d1 < d2) {
                        acc
                    } else {
                        pillarGraphItemData
                    }
                } ?: return@let
                // From here on, size means the bubble's size, which the text centring below relies
                // on.
                val size = Size(U.ratio * 90f * U.density, U.ratio * 45.5f * U.density)
                // The bubble starts a margin right of the bar, but x is capped so it ends that
                // same margin before x2. y follows the bar top but is lifted so the bubble never
                // goes below the baseline.
                val topLeft = nearPoint.offset.copy(
                    x = minOf(nearPoint.offset.x + (pillarWidth + U.ratio * 3f * U.density), x2 - size.width - (pillarWidth + U.ratio * 3f * U.density)),
                    y = minOf(nearPoint.offset.y, y2 - size.height)
                )
                // 画分割线
                drawLine(
                    Color(0xff999999),
                    start = Offset(nearPoint.offset.x + pillarWidth / 2, y1),
                    end = Offset(nearPoint.offset.x + pillarWidth / 2, y2),
                    strokeWidth = lineWidth,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                )
                // Drawn before the white background, so the rounded rectangle paints over it where
                // they overlap.
                drawShadow(
                    topLeft,
                    size,
                    Offset(0f, U.ratio * 3f * U.density),
                    Color(0xbdd8e4f6),
                    shadowBlurRadius = (5 * U.ratio).dp
                )
                // 画背景
                drawRoundRect(
                    Color.White,
                    topLeft,
                    size = size,
                    cornerRadius = CornerRadius(U.ratio * 5f * U.density)
                )
                // 画内容
                // 画详细内容
                val content = AnnotatedString(
                    "浏览数量访问数：" + nearPoint.yValue,
                    spanStyles = listOf(
                        AnnotatedString.Range(SpanStyle(color = Color(0xff666666), fontSize = (11 * U.ratio).sp), 0, 4),
                        AnnotatedString.Range(SpanStyle(color = Color(0xff999999), fontSize = (U.ratio * 9).sp), 4, 8)
                    ),
                    paragraphStyles = listOf(AnnotatedString.Range(ParagraphStyle(), 0, 4))
                )
                // The spans restyle label indexes 0–4 and 4–8. The paragraph range over 0–4 puts
                // the first four characters in their own paragraph, so the label breaks onto two
                // lines. Only the appended value keeps this orange bold base style.
                val res = textMeasurer.measure(
                    text = content,
                    style = TextStyle(color = Color(0xffff8d1a), fontSize = (9 * U.ratio).sp, fontWeight = FontWeight.Bold)
                )
                // The text is inset from the bubble's left edge and centred vertically using the
                // bubble height and the measured text height.
                drawText(
                    res,
                    topLeft = topLeft.copy(x = topLeft.x + U.ratio * 10f * U.density, y = topLeft.y + (size.height - res.size.height) / 2) // / 2, 上下居中
                )
            }
        } catch (t: Throwable) {
            // Drawing stops at the failing step, so the rest of that frame is not painted.
            state.exceptionQueue.onNext(t)
        }
    }
}

/**
 * Previews at the Canvas's 345 by 170 size with seven items. Their maximum of 80 gives a step of
 * 20 and gridlines from 0 to 80.
 */
@Composable
@Preview(
    widthDp = 345,
    heightDp = 170
)
fun PillarGraphViewPreview() {
    val list = remember {
        mutableStateListOf(
            PillarGraphItem("11.01", 20),
            PillarGraphItem("11.02", 40),
            PillarGraphItem("11.03", 10),
            PillarGraphItem("11.04", 20),
            PillarGraphItem("11.05", 70),
            PillarGraphItem("11.06", 20),
            PillarGraphItem("11.07", 80),
        )
    }
    DesignPreview {
        PillarGraphView(pillars = list)
    }
}
