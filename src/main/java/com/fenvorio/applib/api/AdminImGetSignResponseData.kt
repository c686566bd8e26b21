/*
 * Serializable payload with two required fields: userId, read from the JSON key user_id, and sig.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class AdminImGetSignResponseData(
    @SerialName("user_id")
    val userId: String,
    val sig: String
)
