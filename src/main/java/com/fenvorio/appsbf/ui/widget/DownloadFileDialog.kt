/*
 * Shows a modal dialog that reports download progress for a named item and offers a single cancel
 * action. DownloadFileDialog turns the byte counts into a fraction and hands it to
 * RoundedCornerProgressIndicator, which animates a filled bar and draws a percentage label on it
 * or beside it. Neither composable keeps download state of its own: the caller supplies fresh byte
 * counts on each recomposition. The dialog closes only when the caller passes isShow as false.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.fenvorio.applib.ui.U

@Composable
fun DownloadFileDialog(isShow: Boolean, name: String, downloadSize: Long, totalSize: Long, onCancel: () -> Unit) {
    // When isShow is false nothing is composed, so the dialog disappears on the next recomposition
    // and the indicator's remembered animation state is discarded.
    if (isShow) {
        // Back presses and outside taps are disabled and the dismiss callback is empty, so the
        // cancel row is the only user exit, and the caller still has to set isShow to false.
        Dialog(
            onDismissRequest = { }, properties = DialogProperties(
                dismissOnBackPress = false, dismissOnClickOutside = false
            )
        ) {
            Column(
                modifier = Modifier
                    .width((310 * U.ratio).dp)
                    .background(
                        Color.White,
                        shape = RoundedCornerShape((15 * U.ratio).dp)
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                //内容部分
                Box(
                    modifier = Modifier
                        .heightIn((76.5f * U.ratio).dp)
                        .padding((20 * U.ratio).dp),
                    contentAlignment = Alignment.Center
                ) {
                    //内容部分
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy((10 * U.ratio).dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        //标题部分
                        Text(
                            text = "正在下载 ${name}",
                            modifier = Modifier
                                .padding(bottom = (10 * U.ratio).dp)
                                .align(Alignment.CenterHorizontally),
                            color = Color(0xFF4F4F4F),
                            fontSize = (18 * U.ratio).sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Column(modifier = Modifier.width((270 * U.ratio).dp)) {
                            // Fraction of the download done, e.g. 25 of 100 bytes gives 0.25. The
                            // 1.0f factor forces float division, so integer truncation does not
                            // give 0 for every partial download.
                            var progress = downloadSize * 1.0f / totalSize
                            // Negative fractions, such as from a negative downloadSize, are drawn
                            // as an empty bar.
                            progress = if (progress < 0) 0f else progress
                            RoundedCornerProgressIndicator(
                                modifier = Modifier
                                    .height((18 * U.ratio).dp)
                                    .fillMaxWidth(),
                                progress = progress
                            )
                        }
                    }
                }

                //底部按钮部分
                Row(
                    modifier = Modifier
                        .height((50 * U.ratio).dp)
                        .fillMaxWidth()
                        .drawBehind {
                            // Hairline divider across the top edge of the button row, separating
                            // it from the content above.
                            drawLine(
                                color = Color(0xFFE8E8E8),
                                start = Offset(0f, 0f),
                                end = Offset(size.width, 0f)
                            )
                        }
                        .clickable {
                            // The whole row is clickable, not only the text label.
                            onCancel()
                        },

                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "取消",
                        color = Color(0xFF04A3FC),
                        fontSize = (15 * U.ratio).sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * corner is a radius in pixels, not scaled like fontSize, and is applied to both the track and the
 * fill.
 */
@Composable
fun RoundedCornerProgressIndicator(
    modifier: Modifier = Modifier,
    progress: Float,
    corner: Float = 15f,
    fontSize: TextUnit = (12 * U.ratio).sp
) {

    // The gap is converted to pixels because the Canvas and the text measurer both work in pixels.
    val fontSpace = LocalDensity.current.run { (3 * U.ratio).dp.toPx() } // 字体和进度条之间的间隙
    val measurer = rememberTextMeasurer()
    val backgroundColor = Color.LightGray
    val foregroundColor = Color(0xFF04A3FC)
    // The value is truncated, not rounded, so 0.999 shows 99%, and 100% appears only once progress
    // reaches 1.
    val progressNum = (progress * 100).toInt()

    // 添加动画效果
    val animatedProgress by animateFloatAsState(targetValue = progress)

    // 百分比文字样式
    val textStyle = TextStyle.Default.copy(
        fontSize = fontSize,
        fontWeight = FontWeight.Medium
    )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The canvas takes the size given by the caller's modifier, and the text is measured and
        // drawn in the same draw pass.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val progressWidth = size.width * animatedProgress

            // 绘制背景
            drawRoundRect(
                color = backgroundColor,
                topLeft = Offset(0f, 0f),
                size = size.let { Size(it.width, it.height) },
                cornerRadius = CornerRadius(corner)
            )

            // 绘制前景进度
            drawRoundRect(
                color = foregroundColor,
                topLeft = Offset(0f, 0f),
                size = size.let {
                    // At zero progress this rectangle has zero width, so only the grey track
                    // shows.
                    Size(
                        progressWidth,
                        it.height
                    )
                },
                cornerRadius = CornerRadius(corner)
            )

            val progressStr = "${progressNum}%"
            // 测量文本宽度
            val textWidth =
                measurer.measure(
                    text = AnnotatedString(progressStr),
                    style = textStyle,
                    overflow = TextOverflow.Clip,
                    softWrap = true,
                    maxLines = 1
                ).size.width

            // The label goes inside the fill only when it fits with a gap. For example, a 100px
            // fill, 40px text and a 6px gap give 100 ≥ 46, so white text starts at x = 54 and ends
            // 6px before the fill edge. Otherwise blue text sits one gap to the right of the fill.
            // In both cases the text is anchored at the top edge.
            if (progressWidth < textWidth + fontSpace) {
                drawText(
                    textMeasurer = measurer,
                    text = progressStr,
                    topLeft = Offset(progressWidth + fontSpace, 0f),
                    style = textStyle.copy(color = foregroundColor)
                )
            } else {
                // 如果进度足够，显示白色文字
                drawText(
                    textMeasurer = measurer,
                    text = progressStr,
                    topLeft = Offset(progressWidth - fontSpace - textWidth, 0f),
                    style = textStyle.copy(color = Color.White)
                )
            }
        }
    }
}

/**
 * Preview with nothing downloaded yet, so the bar is empty and 0% is shown in blue beside it.
 */
@Composable
@Preview
fun PreviewDownloadFileDialog() {
    DownloadFileDialog(true, "v0.5.8 安装包", 0, 37223311L, onCancel = {})
}
