/*
 * Shows the audit rejection reason from the shared audit-detail state as a read-only text area
 * row.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.fenvorio.applib.api.FactoryAuditDetailResponseData
import com.fenvorio.applib.ui.widget.form.FormTextArea

internal class FactoryRegisterDetailItem2(
    private val responseData: MutableState<FactoryAuditDetailResponseData?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        FormTextArea(
            title = "不通过原因",
            value = responseData.value?.auditReject ?: "",
            isReadOnly = true,
            placeholder = "",
        )
    }
}
