/*
 * Serializable version record; minVersion becomes null when absent from input, and mandatory stays
 * writable after decoding.
 */
package com.fenvorio.applib

import kotlinx.serialization.Serializable

@Serializable
data class VersionInfo(
    val version: String,
    var mandatory: Boolean,
    val msg: List<String>,
    val url: String,
    val md5: String,
    val size: Long,
    val minVersion: String? = null
)
