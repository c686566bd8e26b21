/*
 * Serializable request body that pairs a mobilephone value with a validation string.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryCheckBindCodeRequest(
    val mobilephone: String,
    val validation: String,
)
