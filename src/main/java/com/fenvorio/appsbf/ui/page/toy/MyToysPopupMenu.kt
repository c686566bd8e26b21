/*
 * Draws a bottom-sheet menu of batch actions over a translucent full-screen backdrop, built from
 * repeated clickable icon-and-label rows. The caller passes the current tab string and one
 * callback per action. The menu reads the client state from LocalClientState to decide which rows
 * to show. Each row only forwards its click to the matching callback, so the caller does the real
 * work and decides when to stop showing the menu.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * One full-width clickable row; the label text also serves as the icon's content description, and
 * a tap anywhere in the row, not just on the icon, calls onClicked.
 */
@Composable
fun MyToysPopupMenuItem(iconId: Int, text: String, onClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .height(41.dp * U.ratio)
            .fillMaxWidth()
            .clickable { onClicked() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = iconId),
            contentDescription = text,
            modifier = Modifier
                .padding(start = 17.dp * U.ratio, end = 14.dp * U.ratio)
                .size(20.dp * U.ratio),
            tint = Color(0xFF009EF6)
        )
        Text(
            text = text,
            color = Color(0xFF666666),
            fontSize = 15.sp * U.ratio,
            fontWeight = FontWeight.Medium
        )

    }

}

/**
 * The recommend and stop callbacks take a Boolean, so one callback serves a pair of rows: true for
 * set or stop, false for cancel or resume. The tab must match one of the two literal strings
 * checked below to get a hide or show row.
 */
@Composable
fun MyToysPopupMenu(
    tab: String,
    onCancel: () -> Unit,
    onClickAddCart: () -> Unit,
    onClickBatchSetRecommend: (Boolean) -> Unit,
    onClickBatchHide: () -> Unit,
    onClickBatchShow: () -> Unit,
    onClickBatchStop: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state = LocalClientState.current

    // The backdrop has no click handler, so a tap outside the sheet does nothing; only the close
    // icon and the bottom button call onCancel.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0x44444444)),
        contentAlignment = Alignment.BottomCenter
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
        ) {

            // zIndex(10f) keeps the close button drawn above the Column, which is declared later
            // and would otherwise paint over it. TopEnd places it against the inner Box, whose
            // size follows the Column.
            Box(
                modifier = Modifier
                    .padding(15.dp * U.ratio)
                    .zIndex(10f)
                    .align(Alignment.TopEnd)
                    .size(27.dp * U.ratio) // 按钮大小
                    .background(color = Color(0xFFF8F8F8), shape = CircleShape) // 背景圆形
                    .clickable { onCancel() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "Close",
                    modifier = Modifier.size(12.43f.dp * U.ratio),
                    tint = Color(0xFFBBBBBB) // 灰色图标
                )
            }

            // background comes before padding in the chain, so the white fill also covers the
            // vertical padding; only the top corners are rounded, giving the sheet its shape
            // against the bottom edge.
            Column(
                modifier = Modifier
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(
                            topStart = 20f.dp * U.ratio,
                            topEnd = 20f.dp * U.ratio
                        )
                    )
                    .align(Alignment.BottomCenter)
                    .padding(vertical = 20.dp * U.ratio),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MyToysPopupMenuItem(
                    R.drawable.ic_mytoys_shopcar,
                    "批量加入选样车",
                    onClickAddCart
                )
                // The two recommend rows are left out whenever isExaminer() returns true.
                if (!state.isExaminer()) {
                    MyToysPopupMenuItem(
                        R.drawable.ic_mytoys_recommend,
                        "批量设为推荐产品"
                    ) { onClickBatchSetRecommend(true) }
                    MyToysPopupMenuItem(
                        R.drawable.ic_mytoys_recommend_cancel,
                        "批量取消推荐产品"
                    ) { onClickBatchSetRecommend(false) }
                }
                // Exact string comparison: "展示中" gives only the hide row, "隐藏中" gives only the
                // show row, and any other tab value gives neither.
                if (tab == "展示中") {
                    MyToysPopupMenuItem(
                        R.drawable.ic_mytoys_production_up,
                        "批量隐藏",
                        onClickBatchHide
                    )
                }
                // Uses the same icon as the hide row; only the label and callback differ.
                if (tab == "隐藏中") {
                    MyToysPopupMenuItem(
                        R.drawable.ic_mytoys_production_up,
                        "批量展示",
                        onClickBatchShow
                    )
                }
                // Stop and resume are always shown, whatever the tab or client state.
                MyToysPopupMenuItem(
                    R.drawable.ic_mytoys_production_stop,
                    "批量停产"
                ) { onClickBatchStop(true) }
                MyToysPopupMenuItem(
                    R.drawable.ic_mytoys_production_resume,
                    "批量复产"
                ) { onClickBatchStop(false) }

                // A fixed-size rounded button that calls the same onCancel as the close icon in
                // the corner.
                Box(
                    modifier = Modifier
                        .size(
                            width = 345.dp * U.ratio,
                            height = 44.dp * U.ratio
                        )
                        .background(
                            color = Color(0xFFF6F6F6),
                            RoundedCornerShape(50.dp * U.ratio)
                        )
                        .clickable { onCancel() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "取消",
                        color = Color(0xFF666666),
                        fontSize = 16.sp * U.ratio
                    )
                }
            }
        }
    }
}

@Composable
fun MyToysPopupMenuPreview() {
    DesignPreview {
        // Seven positional arguments fill tab and the six callbacks, leaving modifier at its
        // default; with "展示中" the hide row appears and the show row does not.
        MyToysPopupMenu("展示中", {}, {}, {}, {}, {}, {})
    }
}
