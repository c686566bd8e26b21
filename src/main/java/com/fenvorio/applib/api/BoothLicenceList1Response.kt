/*
 * Decodes the booth licence list reply: status code, message and nullable entries.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class BoothLicenceList1Response (
    val code: Int?,
    val msg: String?,
    val data: List<BoothLicenceList1ResponseDatum>?
)
