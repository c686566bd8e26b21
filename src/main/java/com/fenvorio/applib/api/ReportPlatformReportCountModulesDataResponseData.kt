/*
 * Holds a report's optional total and graph parts; each stays null when missing from the
 * serialized input.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class ReportPlatformReportCountModulesDataResponseData(
  val total: ReportPlatformReportCountModulesDataResponseDataTotal? = null,
  val graph: ReportPlatformReportCountModulesDataResponseDataGraph? = null,
)
