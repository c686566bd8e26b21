/*
 * Serializable payload for the reply's optional data field, carrying a single string code.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryCheckBindCodeResponseData(
    val code: String
)
