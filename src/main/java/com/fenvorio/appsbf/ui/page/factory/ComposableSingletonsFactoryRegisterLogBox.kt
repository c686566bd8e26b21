/*
 * Holds one composable lambda that stacks three FactoryRegisterLogBox entries in a full-width
 * Column, drawn top to bottom in call order. The lambda is created once, on first access of the
 * object, and reused afterwards.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("ClassName")
object ComposableSingletonsFactoryRegisterLogBox {
    // Preview content with sample log entries
    internal val `lambda-1`: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The three FactoryRegisterLogBoxInfo values share every argument except the last
            // integer. It counts up from 10021001 to 10021003, so any visible difference between
            // the boxes comes from that value alone.
            FactoryRegisterLogBox(
                FactoryRegisterLogBoxInfo(
                    0, null, "\u718a\u732b\u73a9\u5177\u5382", "13500001111", "100001", "2022-10-10 17:10:10", 10021001
                )
            )
            FactoryRegisterLogBox(
                FactoryRegisterLogBoxInfo(
                    0, null, "\u718a\u732b\u73a9\u5177\u5382", "13500001111", "100001", "2022-10-10 17:10:10", 10021002
                )
            )
            FactoryRegisterLogBox(
                FactoryRegisterLogBoxInfo(
                    0, null, "\u718a\u732b\u73a9\u5177\u5382", "13500001111", "100001", "2022-10-10 17:10:10", 10021003
                )
            )
        }
    }
}
