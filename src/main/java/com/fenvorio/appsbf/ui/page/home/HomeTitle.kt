/*
 * Draws a home-page section header: a bold title over a small background image at the bottom-left
 * and, only when moreTitle is non-null, a right-aligned label with an arrow that calls onMoreClick
 * on tap. The outer Box stacks its children, and zIndex keeps the title (2) drawn above both the
 * background and the "more" layer (1). Most sizes are design numbers multiplied by U.ratio before
 * becoming dp or sp.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun HomeTitle(title: String, moreTitle: String? = null, onMoreClick: (() -> Unit)? = null) {
    // BottomStart alignment pins the background image under the lower edge of the title rather
    // than centring it, since the image is only 7 × U.ratio dp tall against a 15 × U.ratio sp
    // title.
    Box(
        contentAlignment = Alignment.BottomStart,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = (U.ratio * 15).dp,
                top = (U.ratio * 10).dp,
                end = 15.dp,
                bottom = (10 * U.ratio).dp
            )
    ) {
        //标题
        Text(
            text = title,
            modifier = Modifier.zIndex(2f),
            color = colorResource(R.color.home_title),
            fontSize = (15 * U.ratio).sp,
            fontWeight = FontWeight.Bold
        )
        //背景
        Image(
            painter = painterResource(R.drawable.bg_home_title),
            contentDescription = "标题背景",
            modifier = Modifier
                .size(width = (69 * U.ratio).dp, height = (U.ratio * 7).dp)
                .zIndex(1f),
        )

        //更多
        if (moreTitle != null) {
            // matchParentSize sizes this layer to the outer Box without changing its measurement,
            // so the whole header width becomes the tap target. If onMoreClick is null, the row
            // still shows and a tap does nothing.
            Box(
                contentAlignment = Alignment.BottomEnd,
                modifier = Modifier
                    .zIndex(1f)
                    .clickable { onMoreClick?.invoke() }
                    .matchParentSize()
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = moreTitle,
                        color = colorResource(R.color.home_title_more),
                        fontSize = (12 * U.ratio).sp
                    )
                    // The horizontal padding puts 7 × U.ratio dp both between the label and the
                    // arrow and after the arrow.
                    Icon(
                        painter = painterResource(R.drawable.ic_direct_right),
                        contentDescription = "更多",
                        modifier = Modifier
                            .padding(horizontal = (7 * U.ratio).dp, vertical = 0.dp)
                            .size(width = (4 * U.ratio).dp, height = (8 * U.ratio).dp),
                        tint = colorResource(R.color.home_title_more)
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun HomeTitlePreview() {
    DesignPreview {
        // Sample strings let the "more" branch render in the preview.
        HomeTitle(
            title = "玩具咖啡馆",
            moreTitle = "更多",
            onMoreClick = {}
        )
    }
}
