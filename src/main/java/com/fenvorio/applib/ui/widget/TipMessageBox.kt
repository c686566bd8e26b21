/*
 * Shows queued tip messages one at a time as a centered toast in a dialog over the wrapped
 * content. TipMessageBox subscribes to the client state's tip queue and appends each new tip to a
 * local list. A launched effect then calls updateCurrent, which takes the head of the list, waits
 * for that tip's duration, clears it and moves on. Tapping the toast or dismissing the dialog
 * clears the current tip early, which starts the next one.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.TipItem
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

import kotlin.time.DurationUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun TipMessageToast(item: TipItem, modifier: Modifier = Modifier) {
    // All sizes are multiplied by U.ratio; the toast is at most 345 scaled units wide and keeps
    // its color tint from the tip.
    Column(
        modifier = modifier.sizeIn(maxWidth = (345 * U.ratio).dp).zIndex(99999f)
            .background(Color(0xA1000000), RoundedCornerShape((4 * U.ratio).dp))
            .padding(horizontal = (U.ratio * 14).dp, vertical = (U.ratio * 14).dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            Icons.Default.Info, "tip message box", modifier = Modifier.padding(bottom = (5 * U.ratio).dp).size((34 * U.ratio).dp), colorFilter = ColorFilter.tint(item.color)
        )
        Text(
            item.content, color = item.color, fontSize = (14 * U.ratio).sp
        )
    }
}

@Composable
fun TipMessageBox(content: @Composable BoxScope.() -> Unit) {
    val list = remember {
        mutableStateListOf<TipItem>()
    }
    val coroutineScope = rememberCoroutineScope()
    val currentItem = remember {
        mutableStateOf<TipItem?>(null)
    }

    // Shows the next queued tip, then clears it after its duration and moves on.
    suspend fun updateCurrent() {
        // Lets only one tip show at a time, so extra calls made while a tip is up do nothing.
        if (currentItem.value == null && list.isNotEmpty()) {
            currentItem.value = list.removeFirst()
            // Keeps the shown instance so the timer clears only that tip; if it was dismissed and
            // a newer tip took its place, the newer one stays.
            val now = currentItem.value
            withContext(Dispatchers.IO) {
                currentItem.value?.let {
                    // A duration of 2.5 seconds becomes a 2500 ms wait.
                    delay(it.duration.toLong(DurationUnit.MILLISECONDS))
                    withContext(Dispatchers.Main) {
                        if (currentItem.value === now) currentItem.value = null
                        // Goes on to the next queued tip once the timer ends.
                        updateCurrent()
                    }
                }
            }
        }
    }

    // Keyed on the current tip and the list size, so a tip added while nothing is shown, or an
    // early dismissal, starts the next display.
    LaunchedEffect(currentItem.value, list.size) {
        coroutineScope.launch {
            updateCurrent()
        }
    }

    val clientState = LocalClientState.current
    DisposableEffect(clientState) {
        val disposable = clientState.tipQueue.subscribe { item ->
            if (!list.any { it.content == item.content } && item.content != currentItem.value?.content) {
                list.add(item)
            }
        }
        onDispose {
            // Unsubscribes when the client state changes or the box leaves composition, so no tips
            // are added to a stale list.
            disposable.dispose()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        currentItem.value?.apply {
            Dialog({
                currentItem.value = null
            }) {
                TipMessageToast(this@apply, Modifier.align(Alignment.Center).clickable { currentItem.value = null })
            }
        }
        content()
    }
}

@Composable
fun TipMessageBoxPreview() {
    DesignPreview {}
}
