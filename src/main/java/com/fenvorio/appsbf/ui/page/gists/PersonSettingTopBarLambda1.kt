package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

// Right arrow rotated to point back.
internal val PersonSettingTopBarLambda1: @Composable () -> Unit = {
    Icon(
        painterResource(id = R.drawable.ic_direct_right),
        "返回",
        tint = colorResource(id = R.color.top_bar_back_gray),
        modifier = Modifier
            .size((7.5f * U.ratio).dp, (15 * U.ratio).dp)
            .rotate(180f)
    )
}
