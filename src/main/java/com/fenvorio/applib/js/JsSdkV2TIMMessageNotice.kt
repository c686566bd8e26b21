/*
 * Carries an integer type and a Long id as one value that kotlinx.serialization can encode and
 * decode.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkV2TIMMessageNotice(
    val type: Int,
    val id: Long
)
