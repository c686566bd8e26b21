/*
 * One serializable picture record; the keys type_id and is_hide map to camelCase properties, and
 * the hide flag is kept as a Long.
 */
package com.fenvorio.applib.vm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ToyPicture (
    val id: Long, // 主键
    val type: String, // 图片类型
    @SerialName("type_id") val typeId: Long, // 标签或图片类型的id
    @SerialName("is_hide") val isHide: Long, // 是否隐藏
    val path: String, // 图片路径
)
