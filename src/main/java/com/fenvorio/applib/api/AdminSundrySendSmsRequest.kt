/*
 * Serializable request with a required mobilephone and optional type and check that default to
 * null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSundrySendSmsRequest(val mobilephone: String, val type: String? = null, val check: Int? = null)
