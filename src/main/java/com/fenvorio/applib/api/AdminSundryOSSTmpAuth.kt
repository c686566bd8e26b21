/*
 * Serializable record of temporary storage credentials (key pair, STS token, expiration) and the
 * bucket, region and host they apply to.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

@Serializable
data class AdminSundryOSSTmpAuth(
    val accessKeyId: String,
    val accessKeySecret: String,
    val expiration: String,
    val stsToken: String,
    val bucket: String,
    val region: String,
    val host: String
)
