/*
 * Renders one entry of a hot-toy ranking as a tappable Compose card whose sizes are all multiplied
 * by U.ratio. A badge showing the rank number is layered over the toy's picture, and below them
 * come the name, the article number and a line with the heat value. Tapping the card builds a
 * webview path that carries the toy's id and hands it to needFactoryToEx on the client state read
 * from LocalClientState. The preview function only wraps empty content in DesignPreview, so the
 * card itself does not appear in it.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.IndexToyHotListResponseData
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.needFactoryToEx

@Composable
fun HomeStatisticsHotToyBox(number : Int, data : IndexToyHotListResponseData) {
    // The client state is read during composition so that the click lambda below can use it later,
    // when the card is tapped.
    val state = LocalClientState.current

    Column(
        modifier = Modifier
            .padding(horizontal = (2.75f * U.ratio).dp)
            .width((108 * U.ratio).dp)
            .clickable {
                // The toy's id is placed into the path's query string, so every card opens the
                // detail page for its own toy.
                state.needFactoryToEx("webview?path=/product/detail/1?id=${data.id}")
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {

        // Border comes before clip, so the border is not clipped, while the picture drawn inside
        // is cut to the same 3-unit rounded corners; the bottom padding sits outside the border.
        Box(
            modifier = Modifier
                .padding(bottom = (10 * U.ratio).dp)
                .fillMaxWidth()
                .height((81 * U.ratio).dp)
                .border((0.5f * U.ratio).dp, Color(0xFFEDEDED), RoundedCornerShape((3 * U.ratio).dp))
                .clip(
                    RoundedCornerShape((3 * U.ratio).dp)
                ),
            contentAlignment = Alignment.Center
        ) {

            // This badge is declared before the picture, so without zIndex 10 (against the
            // picture's 1) the picture would be drawn over it.
            Box(
                modifier = Modifier
                    .zIndex(10f)
                    .align(Alignment.TopStart)
                    .padding(start = (3 * U.ratio).dp)
                    .size((17 * U.ratio).dp,(18 * U.ratio).dp),
                contentAlignment = Alignment.Center
            ) {
                // Keyed on number, so the icon is chosen again only when the rank changes. Ranks
                // 1, 2 and 3 get their own icons, and any other value, including 0 or negatives,
                // falls to the fourth; for example rank 7 shows the fourth icon with the text "7".
                val rankIcon by remember(number) {
                    derivedStateOf {
                        when (number) {
                            1 -> {
                                R.drawable.ic_home_hot_toy_no_1
                            }

                            2 -> {
                                R.drawable.ic_home_hot_toy_no_2
                            }

                            3 -> {
                                R.drawable.ic_home_hot_toy_no_3
                            }

                            else -> {
                                R.drawable.ic_home_hot_toy_no_4
                            }
                        }
                    }
                }
                Image(
                    painter = painterResource(rankIcon),
                    contentDescription = "No.$number",
                    modifier = Modifier.fillMaxSize()
                )
                // The digit is declared after the Image in the same centered Box, so it is drawn
                // on top of the badge icon.
                Text(
                    text = number.toString(),
                    color = Color.White,
                    fontSize = (11 * U.ratio).sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // One painter serves as both the placeholder and the error image, so a missing picture
            // looks the same as one that is still loading.
            val errorImage = painterResource(id = R.drawable.toy_no_picture)

            // ContentScale.Fit keeps the whole picture visible inside the 81-unit-high frame,
            // leaving empty bands when the aspect ratios differ.
            AsyncImage(
                model = data.picture,
                contentDescription = "图片",
                modifier = Modifier
                    .zIndex(1f)
                    .fillMaxSize(),
                placeholder = errorImage, // 加载中时显示的图片
                error = errorImage, // 加载失败时显示的图片
                contentScale = ContentScale.Fit
            )

        }
        Text(
            modifier = Modifier.padding(
                bottom = (4 * U.ratio).dp
            ),
            text = data.name ?: "",
            color = Color(0xFF4F4F4F),
            fontSize = (12 * U.ratio).sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis
        )

        Text(
            modifier = Modifier.padding(
                bottom = (4 * U.ratio).dp
            ),
            text = data.articleNumber ?: "",
            color = Color(0xFF999999),
            fontSize = (11 * U.ratio).sp,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis
        )

        // The grey label and the heat value share one Text, and only the value span is changed to
        // bold orange.
        Text(
            text = buildAnnotatedString {
                append("热度值：")
                withStyle(
                    SpanStyle(
                        color = Color(0xFFFF8D1A),
                        fontWeight = FontWeight.Bold
                    )
                ){
                    append(data.hot.toString())
                }
            },
            color = Color(0xFF999999),
            fontSize = (11 * U.ratio).sp,
            fontWeight = FontWeight.Normal
        )

    }
}

@Preview
@Composable
fun HomeStatisticsHotToyBoxPreview() {
    // The content lambda is empty, so this preview shows only the white DesignPreview background.
    DesignPreview (Modifier.background(Color.White), false){

    }
}
