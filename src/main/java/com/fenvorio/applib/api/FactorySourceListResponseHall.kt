/*
 * Serializable record with a required integer id and a name that falls back to null when absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class FactorySourceListResponseHall(
    val id: Int,
    val name: String? = null,
)
