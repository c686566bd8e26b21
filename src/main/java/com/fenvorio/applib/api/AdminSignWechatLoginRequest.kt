/*
 * Serializable body holding one required code string, encoded under the key code.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSignWechatLoginRequest(
    val code: String
)
