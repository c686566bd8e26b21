/*
 * Holds four nullable integer totals that kotlinx.serialization reads and writes.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * The null defaults let JSON with missing keys decode instead of failing.
 */
@Serializable
data class ReportPlatformReportCountModulesDataResponseDataTotal(
    val browse: Int? = null,
    val click: Int? = null,
    val select: Int? = null,
    val visit: Int? = null
)
