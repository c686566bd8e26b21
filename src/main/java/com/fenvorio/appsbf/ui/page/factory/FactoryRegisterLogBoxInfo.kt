/*
 * Holds one factory registration log entry; every field except the Int id may be null.
 */
package com.fenvorio.appsbf.ui.page.factory

data class FactoryRegisterLogBoxInfo(
    val id: Int,
    val logo: String?,
    val name: String?,
    val telephone: String?,
    val contact: String?,
    val applyTime: String?,
    val auditStatus: Int?,
)
