package com.fenvorio.appsbf

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenvorio.appsbf.ui.MainBox

/**
 * 主界面内容：铺满屏幕的背景 Surface，内部放置 MainBox
 */
internal val mainActivityContent: @Composable () -> Unit = {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
        // The full-screen Surface paints the theme background wherever MainBox leaves empty space.
        MainBox()
    }
}
