/*
 * Shows a bold green frame-rate counter only while fpsViewVisibleSubject's latest value is true.
 * While the counter is shown, a frame loop counts frames and recomputes the rate every fifth
 * frame. The text size and height scale with U.ratio.
 */
package com.fenvorio.applib.ui

import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The latest value is replayed to each new subscriber; emit true to show the counter and false to
 * hide it.
 */
val fpsViewVisibleSubject = BehaviorSubject.create<Boolean>()

/**
 * fpsView를 보여주고, fps를 표시한다.
 */
@Composable
fun FpsView(modifier: Modifier = Modifier) {
    val visible by fpsViewVisibleSubject.subscribeAsState(initial = false)

    if (visible) {
        var fpsCount by remember { mutableStateOf(0L) }
        var fps by remember { mutableStateOf(0L) }

        var lastUpdate by remember { mutableStateOf(0L) }

        Text(
            text = "Fps: $fps",
            modifier = modifier.height((50 * U.ratio).dp),
            color = Color.Green,
            fontSize = (40 * U.ratio).sp,
            fontWeight = FontWeight.Bold
        )
        // Keyed on Unit, the loop starts once when the counter appears and is cancelled when
        // visible becomes false.
        LaunchedEffect(Unit) {
            while (true) {
                withFrameMillis { frameMs ->
                    ++fpsCount
                    if (fpsCount == 5L) {
                        // Integer rate over the last five frames: if they took 80 ms, 5000 / 80
                        // gives 62.
                        fps = (5 * 1000) / (frameMs - lastUpdate)
                        lastUpdate = frameMs
                        fpsCount = 0L
                    }
                }
            }
        }
    }
}
