/*
 * Defaults describe a hidden dialog with an empty key and no permissions.
 */
package com.fenvorio.appsbf.ui.widget

data class PermissionDialogEvent(
    val key: String = "",
    val status: PermissionDialogStatus = PermissionDialogStatus.HIDE,
    val permissions: List<String> = listOf()
)
