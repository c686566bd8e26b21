/*
 * When a download finishes, it hides the download dialog by clearing its Compose state, logs the
 * success, and hands the file's Uri to IntentKit to install the APK.
 */
package com.fenvorio.appsbf.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.IntentKit
import io.reactivex.rxjava3.functions.Consumer

class DownloadSuccessConsumer(
    private val context: Context,
    private val isShowDownloadDialogState: MutableState<Boolean>
) : Consumer<Uri> {
    override fun accept(uri: Uri) {
        isShowDownloadDialogState.value = false
        Log.d("appsbf", "已成功下载")
        IntentKit.installApk(context, uri)
    }
}
