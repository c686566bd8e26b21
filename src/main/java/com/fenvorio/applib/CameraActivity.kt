/*
 * A Compose-based activity that draws edge to edge, with transparent status and navigation bars,
 * and shows a camera screen set as its content.
 */
package com.fenvorio.applib

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

class CameraActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This lets the content extend under the system bars, which are then made see-through.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.Transparent.toArgb()
        window.navigationBarColor = Color.Transparent.toArgb()
        setContent(content = ComposableSingletonsCameraActivityKt.lambda_3)
    }
}
