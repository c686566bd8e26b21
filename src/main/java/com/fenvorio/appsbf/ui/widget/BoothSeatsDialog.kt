/*
 * Shows a modal notice about booth seat selection whenever the shared subject
 * `boothSeatsDialogState` holds data with `window > 0`. `BoothSeatsDialog` renders from that
 * subject and also feeds it: every sixty seconds it fetches fresh data, but only while the init
 * config's `boothSeats` flag is 1. Dismissing republishes the same data with `window` set to 0, so
 * other observers hide it too. The preview wraps it in `DesignPreview`.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex

import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.BoothSeatsWindowByBoothResponseData
import com.fenvorio.applib.api.boothSeatsWindowByBooth
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Top-level and shared by every dialog instance and any other code that emits into it; as a
 * BehaviorSubject it hands each new subscriber the latest emitted value, so a recomposed or
 * re-entered dialog shows the last known state at once.
 */
val boothSeatsDialogState =
    BehaviorSubject.create<BoothSeatsWindowByBoothResponseData>()

@Composable
fun <T> BoothSeatsDialog(key : T) {
    val climb = LocalClientState.current

    val isPreview = if (LocalInspectionMode.current) 1 else 0
    // The value given here is used only until the subject has emitted. `isPreview` is 1 in
    // inspection mode and 0 at runtime, so previews render with 1 in the first and third
    // constructor positions while a real screen starts from zeros.
    val _boothSeatsDialogState = boothSeatsDialogState.subscribeAsState(
        BoothSeatsWindowByBoothResponseData(
            isPreview,
            0,
            isPreview,
            """
                示例展厅将于近日开始选位流程，本次选位按厂家排号顺序进行，请尽快排号，获得优先选择展位机会！
            """.trimIndent()
        )
    )
    val boothSeatsState by _boothSeatsDialogState
    // Visibility depends only on `window > 0`; `button`, `enter` and `text` do not affect it.
    val isShow = remember(boothSeatsState) {
        derivedStateOf { boothSeatsState.window > 0 }
    }

    // Changing this timestamp is what restarts the effect below, which makes a polling loop. Being
    // saveable, it survives recreation, so a rotation restarts polling with the restored key
    // rather than a new one.
    val self = rememberSaveable { mutableStateOf(System.currentTimeMillis()) }
    // The effect restarts, and runs a new fetch, whenever the client state, the caller's `key` or
    // the timestamp changes. Leaving composition cancels the pending delay and stops the loop.
    LaunchedEffect(climb, key, self.value) {
        launch(Dispatchers.IO) {
            // A missing config or a missing `boothSeats` value counts as disabled. Only exactly 1
            // enables the fetch.
            val isOpen = initConfigSubject.value?.boothSeats?.let { it == 1 } ?: false
            if(isOpen) {
                val boothSeatsWindowByBoothResult = climb.boothSeatsWindowByBooth()
                // A null result emits nothing, so the dialog keeps whatever state it had.
                boothSeatsWindowByBoothResult?.let {
                    boothSeatsDialogState.onNext(it.data)
                }
            }
            // The delay runs whether or not a fetch happened. A disabled flag is therefore re-read
            // every sixty seconds, so turning it on later starts showing data without
            // recomposition.
            delay(60000)
            self.value = System.currentTimeMillis()
        }
    }

    if(isShow.value) {
        // Republishes the current data with `window` set to 0, which hides the dialog; the next
        // successful poll replaces it with fresh server data.
        val onCancel = remember(_boothSeatsDialogState) {{
            boothSeatsDialogState.onNext(
                _boothSeatsDialogState.value.copy(window = 0)
            )
        }}
        // Tapping outside does nothing, while back press runs `onCancel` just like the two close
        // controls.
        Dialog(
            onDismissRequest = onCancel,
            properties = DialogProperties(
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            )
        ) {
            // Layers are stacked by `zIndex`: the card column (1) sits under the header image (4),
            // which sits under the close button (14). The card's 76 top padding pushes the title
            // below the part of the header image that overlaps it.
            Box(
                modifier = Modifier
                    .width((310.dp * U.ratio))
                    .heightIn(min = 297.5f.dp* U.ratio)
            ) {
                Image(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .zIndex(4f)
                        .fillMaxWidth(),
                    painter = painterResource(id= R.mipmap.showroom_select_booth_dialog_top),
                    contentDescription = "头部背景"
                )
                // The 65.5 top padding places the round close button over the card's upper edge,
                // below the top of the header image.
                Box(modifier = Modifier
                    .padding(end = 10.dp * U.ratio, top = 65.5f.dp* U.ratio)
                    .align(Alignment.TopEnd)
                    .zIndex(14f)
                    .size(24.dp * U.ratio)
                    .background(color = Color(0xFFF5F5F5), shape = CircleShape)
                    .clickable(onClick = onCancel),
                    contentAlignment = Alignment.Center) {
                    Icon(
                        modifier = Modifier.size(14f.dp * U.ratio),
                        painter = painterResource(id = R.drawable.ic_close),
                        tint = Color(0xFFBBBBBB),
                        contentDescription = "关闭"
                    )
                }
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .zIndex(1f)
                        .fillMaxWidth()
                        .heightIn(min = 247.dp * U.ratio)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(15f.dp * U.ratio)
                        )
                        .padding(top = 76.dp * U.ratio),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = "展厅选位",
                        fontSize = (15.0f * U.ratio).sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF4F4F4F)
                    )
                    // The server-provided `text` is the only dynamic content. The title and button
                    // labels are fixed.
                    Text(
                        modifier = Modifier
                            .padding(start = 30.dp * U.ratio, top = 15f.dp * U.ratio, end = 30.dp * U.ratio),
                        text = boothSeatsState.text,
                        fontSize = (13 * U.ratio).sp,
                        color = Color(0xFF666666),
                        textAlign = TextAlign.Center
                    )

                    Row(
                        modifier = Modifier
                            .padding(start = 15f.dp * U.ratio, top = 20.dp * U.ratio, end = 15f.dp * U.ratio)
                            .height(35.dp * U.ratio)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Both buttons take weight 1 inside a 35-high row, so they split the width
                        // evenly after the 15 side padding and 5 per-button padding.
                        Box(
                            modifier = Modifier
                                .padding(end = 5f.dp * U.ratio, start = 5f.dp * U.ratio)
                                .weight(1f)
                                .fillMaxHeight()
                                .background(color = Color(0xFFEFF9FF), shape = RoundedCornerShape(17.5f.dp * U.ratio))
                                .border(width = 0.5f.dp * U.ratio, Color(0xFF04A3FC), shape = RoundedCornerShape(17.5f.dp * U.ratio))
                                .clickable(onClick = onCancel),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "知道了",
                                color = Color(0xFF04A3FC),
                                fontSize = (14f * U.ratio).sp,
                            )
                        }

                        // Navigates by launching `routeTo` through the client state on its main
                        // scope. It does not call `onCancel`, so the dialog stays visible until
                        // the next state emission hides it.
                        Box(
                            modifier = Modifier
                                .padding(end = 5f.dp * U.ratio, start = 5f.dp * U.ratio)
                                .weight(1f)
                                .fillMaxHeight()
                                .background(color = Color(0xFF04A3FC), shape = RoundedCornerShape(17.5f.dp * U.ratio))
                                .clickable(onClick = {
                                    climb.launchMain {
                                        routeTo("webview?path=/temporary-number")
                                    }
                                }),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = "马上排号", color = Color.White)
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun BoothSeatsDialogPreview() {
    // The screen orientation is passed as `key`, so rotating the preview device restarts the fetch
    // effect.
    DesignPreview {
        val orientation = LocalConfiguration.current.orientation

        BoothSeatsDialog(key = orientation)
    }
}
