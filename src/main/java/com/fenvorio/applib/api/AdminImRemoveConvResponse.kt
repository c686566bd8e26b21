/*
 * Remove-conversation reply; data, holding the unread total, may be absent.
 */
package com.fenvorio.applib.api

@kotlinx.serialization.Serializable
data class AdminImRemoveConvResponse(
    val code: Int,
    val msg: String? = null,
    val data: AdminImRemoveConvResponseData? = null,
)
