/*
 * Kotlinx-serializable record of five strings without defaults, so decoding fails if any is
 * absent.
 */
package com.fenvorio.applib.js

import kotlinx.serialization.Serializable

@Serializable
data class JsSdkShareMiniProgramParam(
    val webpageUrl: String,
    val userName: String,
    val path: String,
    val title: String,
    val thumb: String,
)
