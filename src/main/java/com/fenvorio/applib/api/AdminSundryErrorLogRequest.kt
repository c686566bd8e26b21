package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * An error report: the route shown when it was sent, and the report text.
 */
@Serializable
data class AdminSundryErrorLogRequest(
    val routeAtMoment: String,
    val info: String
)
