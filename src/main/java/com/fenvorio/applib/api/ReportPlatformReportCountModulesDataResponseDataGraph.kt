/*
 * Carries a graph's string list and integer list under the uppercase serial keys X and Y; either
 * list is null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReportPlatformReportCountModulesDataResponseDataGraph(
  @SerialName("X")
  val x: List<String>? = null,
  @SerialName("Y")
  val y: List<Int>? = null,
)
