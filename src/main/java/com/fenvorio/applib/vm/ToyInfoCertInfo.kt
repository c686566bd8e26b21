package com.fenvorio.applib.vm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 证书信息
 *
 * @property certificationId 证书ID
 * @property name 证书名称
 */
@Serializable
data class ToyInfoCertInfo(
    @SerialName("certification_id")
    val certificationId: Long,
    val name: String
)
