/*
 * Serializable envelope holding a code, a message and an optional payload that defaults to null.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSundryOSSTmpAuthResponse(val code: Int, val msg: String, val data: AdminSundryOSSTmpAuth? = null)
