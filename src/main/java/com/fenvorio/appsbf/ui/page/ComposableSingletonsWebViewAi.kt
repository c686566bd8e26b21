package com.fenvorio.appsbf.ui.page

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.U

// Back arrow: the right-pointing icon rotated by 180 degrees
internal val webViewAiBackIcon: @Composable () -> Unit = {
  Icon(painterResource(R.drawable.ic_direct_right), "返回", modifier = Modifier.size((7.5f *
            U.ratio).dp,  (15 *
            U.ratio).dp).rotate(180f), colorResource(R.color.top_bar_back_gray))
}
