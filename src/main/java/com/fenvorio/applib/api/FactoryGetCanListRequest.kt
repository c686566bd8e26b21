/*
 * Serializable request body that carries a single string code.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryGetCanListRequest(
    val code: String
)
