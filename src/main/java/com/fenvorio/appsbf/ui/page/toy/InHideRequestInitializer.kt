package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.fenvorio.applib.api.ToyListRequest

/**
 * Hidden tab starts at offset 0 with isHide 1; shown uses 0.
 */
internal object InHideRequestInitializer : () -> MutableState<ToyListRequest> {
    override fun invoke(): MutableState<ToyListRequest> {
        return mutableStateOf(
            ToyListRequest(offset = 0, isHide = 1)
        )
    }
}
