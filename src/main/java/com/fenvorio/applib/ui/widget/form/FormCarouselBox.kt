/*
 * Draws a form section made of a white rounded card with a title row and an image carousel below
 * it. The caller's strings for the optional required mark, the title and the hint text go into the
 * title row, and the item list goes to BottomDotCarousel. Every size and font size is multiplied
 * by U.ratio, so all spacing scales by that one factor. The preview at the end renders two
 * instances inside Form to show the layouts with and without the hint text.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.BottomDotCarousel

import androidx.compose.runtime.Composable

/* 表单区域-轮播图 */
@Composable
fun FormCarouselBox(
    title: String,
    items: List<String>,
    modifier: Modifier = Modifier,
    minor: String? = null,
    isRequired: Boolean = false,
) {
    // The outer column always fills the width and takes no caller modifier, so only the inner card
    // below receives the modifier parameter.
    Column(
        modifier = Modifier.fillMaxWidth(),verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start,
    ) {
        // The caller's modifier comes first, so anything it adds sits outside the margin. The
        // padding is applied before the background, so the white rounded card is drawn inside that
        // margin and does not cover it.
        Column(
            modifier = modifier
                .padding(
                    horizontal = U.ratio * 10.dp,
                    vertical = U.ratio * 5.dp
                ).fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(size = 5.dp * U.ratio)
                ),verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start,
        ) {
            // 标题栏
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .height(U.ratio * 35.dp)     // 强制高度
            ) {
                // The asterisk and the title are stacked in one box, not placed side by side. The
                // asterisk's 10 start padding is smaller than the title's 21, so it appears just
                // left of the title.
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // 表单必填项*
                    if (isRequired) {
                        // This is drawn only when isRequired is true. Because the title keeps its
                        // own fixed padding, the title does not move when the mark is hidden.
                        Text(
                            text = "*",
                            modifier = Modifier.padding(
                                top = 0.dp,
                                start = U.ratio * 10.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            ),
                            color = Color(0XFFEB3C3C),
                            fontSize = 15.sp * U.ratio,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    //标题
                    Text(
                        text = title,
                        modifier = Modifier.padding(
                            top = 0.dp,
                            start = U.ratio * 21.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        ),
                        color = Color(0XFF4F4F4F),
                        fontSize = 15.sp * U.ratio,
                        fontWeight = FontWeight.Medium
                    )
                }
                //补充文字
                if (minor != null) {
                    // With weight(1f), the hint takes the width left in the row after the title
                    // box, so long hint text wraps there.
                    Text(
                        text = minor,
                        modifier = Modifier.weight(1f).padding(
                                start = U.ratio * 17.dp,
                                end = 0.dp,
                                top = 0.dp,
                                bottom = 0.dp
                            ),
                        color = Color(0XFFD2D2D2),
                        fontSize = 15.sp * U.ratio,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            // The 20 horizontal padding indents the carousel from the card's edges on both sides.
            Box(modifier = Modifier.padding(horizontal = U.ratio * 20.dp), contentAlignment = Alignment.Center) {
                // The height is computed as a float before converting to dp. With a ratio of 2 it
                // becomes 157.5 dp.
                BottomDotCarousel(
                    items,
                    Modifier.height((78.75f * U.ratio).dp)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun FormCarouselBoxPreview() {
    // The list is remembered across recompositions. Both previews below receive this same list
    // instance.
    var items by remember{
        mutableStateOf(
            mutableListOf(
                "https://images.example/test/345x86-1.png",
                "https://images.example/test/345x86-2.png",
                "https://images.example/test/345x86-3.png"
            )
        )
    }
    DesignPreview {
        Form {
            // This call omits minor, so the title row shows no hint text.
            FormCarouselBox(
                title = "网站轮播图",
                items = items
            )
            // This call passes minor, which adds the grey hint text after the title.
            FormCarouselBox(
                title = "网站轮播图",
                items = items,
                minor = "在轮播图管理中选择"
            )
        }

    }
}
