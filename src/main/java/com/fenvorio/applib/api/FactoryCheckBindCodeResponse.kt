/*
 * Serializable reply with an integer code, a message and optional data, which decodes as null when
 * the field is missing.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryCheckBindCodeResponse(
    val code: Int,
    val msg: String,
    val data: FactoryCheckBindCodeResponseData? = null,
)
