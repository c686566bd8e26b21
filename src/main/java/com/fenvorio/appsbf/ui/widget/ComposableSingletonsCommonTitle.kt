/*
 * Holds a composable lambda that stacks two CommonTitle headings in a Column, aligned to the top
 * and start. The first heading carries a secondary caption, and the second sets its own vertical
 * padding.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.ui.U

object ComposableSingletonsCommonTitleKt {
    internal val lambda_1: @Composable () -> Unit = {
        Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // The first title omits padding, so it uses CommonTitle's default padding.
            CommonTitle("首页展示", miner = "前5个功能显示在首页")
            // The padding is multiplied by U.ratio before it is turned into dp. With a ratio of 2,
            // the top becomes 30.dp and the bottom 20.dp.
            CommonTitle(
                    "基本信息",
                    padding =
                            PaddingValues(
                                    top = (15 * U.ratio).dp,
                                    bottom = (10 * U.ratio).dp
                            )
            )
        }
    }
}
