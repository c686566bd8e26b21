/*
 * Shows the audit status row of the loaded detail, with both the label and its colour chosen from
 * auditStatusId by matching when blocks. For example, 10021003 gives 审核不通过 in auditUnPassColor,
 * while a null response, a null status or any unlisted code shows 待审核 in auditingColor.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.fenvorio.applib.api.FactoryAuditDetailResponseData
import com.fenvorio.applib.ui.widget.form.FormTextTip

@Composable
fun LazyItemScope.FactoryRegisterDetailItem1(
    auditPassColor: Color,
    auditUnPassColor: Color,
    auditingColor: Color,
    responseData: MutableState<FactoryAuditDetailResponseData?>
) {
    FormTextTip(
        title = "审核状态",
        text = when (responseData.value?.auditStatusId) {
            10021002 -> "审核通过"
            10021003 -> "审核不通过"
            else -> "待审核"
        },
        color = when (responseData.value?.auditStatusId) {
            10021002 -> auditPassColor
            10021003 -> auditUnPassColor
            else -> auditingColor
        }
    )
}
