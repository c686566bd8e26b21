/*
 * Draws the home page statistics bar: four tappable counters in a row, laid over a background
 * image. Each counter shows a comma-grouped number above either a title or a custom slot. Tapping
 * a counter passes a route string to needFactoryToEx on the current client state. Report routes
 * carry a URL-encoded JSON object whose "type" selects the report kind. When no data has arrived,
 * every counter falls back to zero.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.IndexDataReportStatisticsResponseData
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.click
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.needFactoryToEx
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Adds a thin, semi-transparent white divider along the right edge of the element.
 */
private fun Modifier.drawRightLine(): Modifier {
    return this.drawBehind {
        // The stroke width is converted to pixels with U.density, because drawBehind works in
        // pixels rather than dp.
        val strokeWidth = 0.5f * U.ratio * U.density
        // Moving the line left by the stroke width keeps it inside the bounds, so neighbouring
        // items do not clip it.
        val x = size.width - strokeWidth
        val y = size.height - strokeWidth
        // 画竖线（从顶部到底部
        drawLine(
            color = Color(color = 0x47FFFFFF),
            start = Offset(x, 0f),
            end = Offset(x, y),
            strokeWidth = strokeWidth
        )
    }
}

/**
 * 将一个整数转换为 x, xxx, xxx 格式的字符串
 */
private fun comma1000(number: Int): String {
    // Zero needs its own case: the loop below would not run, groups would stay empty, and the
    // result would be an empty string.
    if (number == 0) return "0"

    // 存储每一段三位数
    val groups = mutableListOf<Int>()
    var n = number

    // 从低位开始提取三位数
    while (n != 0) {
        // Groups are collected from least to most significant. For example, 1234567 gives groups
        // 567, 234, 1.
        groups.add(n % 1000)
        n /= 1000
    }

    // 处理每一段：最高位段不补零，其他段补足三位
    val groupStrings = groups.mapIndexed { index, group ->
        if (index == groups.size - 1) {
            // 最高段直接转字符串
            group.toString()
        } else {
            // 其他段补足三位数（不足三位补零）
            group.toString().padStart(3, '0')
        }
    }.reversed() // 转为从高位到低位的顺序

    // 拼接成最终结果
    return groupStrings.joinToString { it }
}

/**
 * HomeDataItem
 * @param number 数量
 * @param title 标题
 * @param onClick 点击事件
 * @param content 内容插槽
 */
@Composable
private fun HomeDataItem(
    number: Int,
    width: Dp,
    title: String = "",
    onClick: () -> Unit,
    content: (@Composable ColumnScope.() -> Unit)? = null
) {
    // The cell has a fixed size so its divider lines up with the background. The divider is drawn
    // behind the whole clickable area.
    val modifier = Modifier
        .size(width, (40 * U.ratio).dp)
        .drawRightLine()
        .click { onClick() }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only the main number is comma-formatted.
        Text(
            text = "${comma1000(number)}",
            color = colorResource(R.color.white),
            fontSize = (16 * U.ratio).sp,
            fontWeight = FontWeight.Normal,
        )
        // The title is shown only when no content slot is given; a supplied slot replaces it
        // entirely.
        if (content == null) {
            Text(
                text = title,
                fontSize = (12 * U.ratio).sp,
                color = colorResource(R.color.home_data_bar_text_small_blue),
            )
        } else {
            content()
        }
    }
}

/**
 * The fixed box is 345×79.5 (scaled by U.ratio). The four cell widths, 73 + 78 + 86 + 108, add up
 * to exactly 345, so the row fills the bar with no gap.
 */
@Composable
fun HomeDataBar(data: IndexDataReportStatisticsResponseData?, modifier: Modifier = Modifier) {
    val clientState = LocalClientState.current
    Box(
        modifier = modifier.size((345 * U.ratio).dp, (79.5f * U.ratio).dp),
        contentAlignment = Alignment.TopStart
    ) {
        // With zIndex 1, the background image draws below the counters' row, which has zIndex 2.
        Image(
            bitmap = ImageBitmap.imageResource(R.drawable.bg_home_databar),
            contentDescription = "背景图",
            contentScale = ContentScale.FillWidth,
            modifier = Modifier
                .fillMaxWidth()
                .offset(0.dp, 0.dp)
                .zIndex(1f)
        )

        Row(
            modifier = Modifier
                .offset(0.dp, 0.dp)
                .zIndex(2f)
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            HomeDataItem(
                number = data?.toyCount ?: 0,
                width = (73 * U.ratio).dp,
                title = "产品数",
                onClick = {
                    clientState.needFactoryToEx(RouteItem.MyToys.path);
                });
            // The report counters encode a map as JSON and then URL-encode it. For example, type 4
            // gives {"type":4}, which becomes %7B%22type%22%3A4%7D in the query.
            HomeDataItem(
                number = data?.browseYtd ?: 0,
                width = (78 * U.ratio).dp,
                title = "浏览量",
                onClick = {
                    val params = mapOf("type" to 4)
                    val paramsJson = Json.encodeToString(params)
                    val encodedParams = Uri.encode(paramsJson)
                    clientState.needFactoryToEx("report?data=$encodedParams");
                });
            HomeDataItem(
                number = data?.reportMonth ?: 0,
                width = (86 * U.ratio).dp,
                title = "月度报告",
                onClick = {
                    val params = mapOf("type" to 2)
                    val paramsJson = Json.encodeToString(params)
                    val encodedParams = Uri.encode(paramsJson)
                    clientState.needFactoryToEx("report?data=$encodedParams");
                });
            // This counter has no title, so its slot content provides the label, an icon and
            // yesterday's figure.
            HomeDataItem(
                number = data?.reportTotal ?: 0,
                width = (108 * U.ratio).dp,
                onClick = {
                    val params = mapOf("type" to 3)
                    val paramsJson = Json.encodeToString(params)
                    val encodedParams = Uri.encode(paramsJson)
                    clientState.needFactoryToEx("report?data=$encodedParams");
                },
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            text = "历史报告数",
                            fontSize = (12 * U.ratio).sp,
                            color = colorResource(R.color.home_data_bar_text_small_blue),

                            )
                        Image(
                            painter = painterResource(R.drawable.ic_rise),
                            contentDescription = "图标",
                            modifier = Modifier.size((10 * U.ratio).dp),
                        )
                        // Yesterday's count is shown as a plain string without comma grouping, and
                        // reads "0" when either the data or the field is null.
                        Text(
                            text = data?.reportYesterday?.toString() ?: "0",
                            color = Color(0xFFDCF5E4),
                            fontSize = (11 * U.ratio).sp,
                        )
                    }
                });

        }
    }
}

/**
 * Renders the bar with null data inside DesignPreview, which shows the all-zero state.
 */
@Composable
fun HomeDataBarPreview() {
    DesignPreview {
        HomeDataBar(null)
    }
}
