/*
 * Shows a full-screen camera barcode scanner that decodes one code at a time. It sends the scanned
 * text to adminScanToyId on an IO coroutine, then either routes to a web view for the returned toy
 * id or shows a confirm dialog with the error message. A single remembered DecoratedBarcodeView is
 * shared by the lifecycle observer, the decode callback and the AndroidView host. Scanning is
 * started from the AndroidView update block and started again when the user confirms the error
 * dialog.
 */
package com.fenvorio.appsbf.ui.page.scan

import android.Manifest
import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.fenvorio.applib.api.adminScanToyId
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.ensurePermit
import com.fenvorio.appsbf.MainActivity
import com.fenvorio.appsbf.ui.widget.ConfirmDialog

@Composable
fun ScanPage() {

    val context = LocalContext.current
    val state = LocalClientState.current
    val view : DecoratedBarcodeView = remember { DecoratedBarcodeView(context) }
    val navBack = state.router.currentBackStackEntryAsState()
    // Reads the Boolean isWeb argument from the current back stack entry and falls back to false
    // when the entry or argument is absent; it later picks removeBackCount 2 instead of 1.
    val isWeb = remember(navBack.value) {
        derivedStateOf { navBack.value?.arguments?.getBoolean("isWeb") ?: false }
    }

    if(context is Activity) {
        ensurePermit(context, Manifest.permission.CAMERA, 1)
    }

    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    // Resumes and pauses the camera with the host lifecycle; on dispose the observer is removed
    // and the view paused. Keying on the owner re-registers the observer if the owner changes.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> view.resume()
                Lifecycle.Event.ON_PAUSE -> view.pause()
                else -> {}
            }
        }
        lifecycle.addObserver(observer)

        onDispose {
            lifecycle.removeObserver(observer)
            view.pause()
        }
    }
    val tipMessage = remember { mutableStateOf("") }
    // decodeSingle delivers only one result, so scanning stops after each code until this lambda
    // is invoked again.
    val decode = rememberUpdatedState {
        view.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {

                // 一声beep
                BeepManager(context as MainActivity).playBeepSoundAndVibrate()
                view.setStatusText(result!!.text)
                state.launchIO {
                    result.text.let {
                        val resp = adminScanToyId(it)

                        // A null response or null data ends the lookup here; a non-empty message
                        // opens the dialog, and scanning stays stopped until Confirm.
                        if(resp?.data == null) {
                            tipMessage.value = resp?.msg ?: "不是有效二维码"
                            return@launchIO
                        }

                        launchMain {
                            // The scan page leaves the back stack, and so does the web page that opened
                            // it when the current back stack entry had isWeb set.
                            routeTo("webview?path=/product/detail/scan?id=${resp?.data?.toyId}", removeBackCount = if(isWeb.value) 2 else 1)
                        }
                    }
                }
            }
        })
    }

    // Dismiss only clears the message, leaving the scanner idle, while Confirm clears it and
    // starts another single decode.
    ConfirmDialog(
        isShow = tipMessage.value.length > 0,
        text = tipMessage.value,
        onDismissRequest = {
            tipMessage.value = ""
        },
        onConfirm = {
            tipMessage.value = ""
            decode.value()
        }
    )

    AndroidView(
        factory = { view },
        modifier = Modifier.fillMaxSize(),
        update = {
            if(context is MainActivity) {
                // Only runs when hosted by MainActivity; otherwise the view is never initialized
                // from the intent and no decode starts.
                it.initializeFromIntent(context.intent)
                decode.value()
            }
        }
    )
}
