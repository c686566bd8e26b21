/*
 * Serializable set of string payment fields with no defaults, so decoding fails if any key is
 * missing.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JsSdkWxPayData(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    @SerialName("package")
    val packageValue: String,
    val timeStamp: String,
    val sign: String,
)
