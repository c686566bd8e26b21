/*
 * Kotlinx-serializable product category holding a required numeric id and a name.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactoryCreateFactoryRequestProductCategory(
    val id: Int,
    val name: String
)
