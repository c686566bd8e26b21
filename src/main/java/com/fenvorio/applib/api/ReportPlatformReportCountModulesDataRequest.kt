/*
 * Carries three required strings, each serialized by kotlinx.serialization under its property
 * name.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportPlatformReportCountModulesDataRequest(
    val time: String,
    val area: String,
    val graph: String
)
