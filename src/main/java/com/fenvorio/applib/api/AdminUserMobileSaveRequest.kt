/*
 * Serializable request body carrying three required strings: mobilephone, validation and code.
 */
package com.fenvorio.applib.api

@kotlinx.serialization.Serializable
data class AdminUserMobileSaveRequest (
    val mobilephone: String,
    val validation: String,
    val code: String
)
