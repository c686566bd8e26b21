package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.fenvorio.applib.api.ToyListRequest

/**
 * Shown tab starts at offset 0 with isHide 0; hidden uses 1.
 */
internal object InShowRequestInitializer : () -> MutableState<ToyListRequest> {
    override fun invoke(): MutableState<ToyListRequest> {
        return mutableStateOf(
            ToyListRequest(offset = 0, isHide = 0)
        )
    }
}
