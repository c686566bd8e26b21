/*
 * Reloads the shared list from state.factoryAuditList(), mapping each returned record's fields
 * into a FactoryRegisterLogBoxInfo.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.factoryAuditList

suspend fun loadFactoryRegisterLogs(
    state: ClientState,
    factories: SnapshotStateList<FactoryRegisterLogBoxInfo>
) {

    // Cleared before the suspending call, so observers see an empty list while it runs, and it
    // stays empty when the result or its data is null.
    factories.clear()

    val result = state.factoryAuditList()

    result?.data?.let { data ->
        factories.addAll(
            data.map { item ->
                FactoryRegisterLogBoxInfo(
                    id = item.id,
                    logo = item.factoryLogo,
                    name = item.factoryName,
                    telephone = item.factoryTelephone,
                    contact = item.factoryContact,
                    applyTime = item.applyTime,
                    auditStatus = item.auditStatusId
                )
            }
        )
    }

}
