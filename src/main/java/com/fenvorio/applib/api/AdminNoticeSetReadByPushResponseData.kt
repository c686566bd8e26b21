/*
 * Serializable holder for two integer counts, notice and all.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

/**
 * Serialized keys match the property names exactly.
 */
@Serializable
data class AdminNoticeSetReadByPushResponseData(
    val notice : Int,
    val all : Int
)
