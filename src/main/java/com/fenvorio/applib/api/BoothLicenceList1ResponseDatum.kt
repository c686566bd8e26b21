/*
 * Holds one booth licence entry; each field is nullable, so explicit JSON nulls decode without
 * error.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * expirationTime is read from and written to the expiration_time key.
 */
@Serializable
data class BoothLicenceList1ResponseDatum (
    val number: String?,
    val name: String?,
    val booth: String?,

    @SerialName("expiration_time")
    val expirationTime: String?,

    val logo: String?,
    val showroom: String?,
    val uid: Int?
)
