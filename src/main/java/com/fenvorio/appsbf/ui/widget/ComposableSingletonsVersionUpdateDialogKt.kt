package com.fenvorio.appsbf.ui.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the version update dialog.
internal object ComposableSingletonsVersionUpdateDialogKt {

    // Dialog title.
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = "新版本更新",
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.Black
            )
        )
    }

    // Label of the "later" button.
    val lambda_2: @Composable () -> Unit = {
        Text(text = "稍后", color = Color(0xFF666666))
    }
}
