/*
 * On a new version, it stores the version info in Compose state before emitting true on
 * versionDialogIsShow, so the info is already set when the show signal goes out.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.VersionInfo
import com.fenvorio.appsbf.ui.widget.versionDialogIsShow
import io.reactivex.rxjava3.functions.Consumer

class NewVersionConsumer(
    private val newVersionInfoState: MutableState<VersionInfo?>
) : Consumer<VersionInfo> {
    override fun accept(newVersionInfo: VersionInfo) {
        newVersionInfoState.value = newVersionInfo
        versionDialogIsShow.onNext(true)
    }
}
