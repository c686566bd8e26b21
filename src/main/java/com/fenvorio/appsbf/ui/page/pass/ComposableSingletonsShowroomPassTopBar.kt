/*
 * Holds two parameterless composable lambdas for the pass page's top bar: a white back icon whose
 * size is multiplied by U.ratio, and the bar itself.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.applib.ui.U

// Back icon: the right-pointing arrow turned by 180 degrees
internal val showroomPassBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_direct_right),
        contentDescription = "返回",
        modifier = Modifier
            .size((7.5.dp * U.ratio), (15.dp * U.ratio))
            .rotate(180.0f),
        tint = Color.White
    )
}

/**
 * Fixes the route argument to RouteItem.ShowroomPass, so every use of this lambda renders the bar
 * for that same route.
 */
internal val showroomPassTopBarContent: @Composable () -> Unit = {
    ShowroomPassTopBar(RouteItem.ShowroomPass)
}
