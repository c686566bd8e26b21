/*
 * Shows the application time from the shared audit-detail state as a titled text row.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.fenvorio.applib.api.FactoryAuditDetailResponseData
import com.fenvorio.applib.ui.widget.form.FormTextTip

internal class FactoryRegisterDetailItem4(
    private val responseData: MutableState<FactoryAuditDetailResponseData?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        FormTextTip(
            title = "申请时间",
            text = responseData.value?.applyTime ?: "",
        )
    }
}
