/*
 * Serializable payload with an optional integer list, buttons, null when missing.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexQuickFunctionDetailResponseData(
    val buttons: List<Int>? = null
)
