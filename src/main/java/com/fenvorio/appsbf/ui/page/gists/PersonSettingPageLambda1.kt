package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.ui.U

// Sizes are scaled by the screen ratio from U.
internal val PersonSettingPageLambda1: @Composable LazyItemScope.() -> Unit = {
    Text(
        "ICP备案号：粤ICP备00000000号",
        color = Color(0XFF999999),
        fontSize = (U.ratio * 12).sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(top = (21.5f * U.ratio).dp)
    )
    Text(
        "Copyright © 2023 All rights reserved",
        color = Color(0XFF999999),
        fontSize = (12 * U.ratio).sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
    )
    Text(
        "示例企业 版本所有",
        color = Color(0XFF999999),
        fontSize = (12 * U.ratio).sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
    )
}
