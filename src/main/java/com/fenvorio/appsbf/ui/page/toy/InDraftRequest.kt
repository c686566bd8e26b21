package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.fenvorio.applib.api.ToyListRequest

object InDraftRequest : () -> MutableState<ToyListRequest> {
    /**
     * Draft requests set only offset 0 and isHide 2. Other fields keep their defaults.
     */
    override fun invoke(): MutableState<ToyListRequest> = mutableStateOf(
        ToyListRequest(
            offset = 0,
            isHide = 2, // 草稿箱只有 offset 和 isHide
        )
    )
}
