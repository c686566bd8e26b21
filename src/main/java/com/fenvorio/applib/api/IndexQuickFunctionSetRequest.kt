/*
 * Serializable request body carrying a list of integer buttons for kotlinx.serialization.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class IndexQuickFunctionSetRequest(
    val buttons: List<Int>
)
