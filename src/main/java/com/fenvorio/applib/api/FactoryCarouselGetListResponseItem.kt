/*
 * Serializable model of one carousel slide; sort defaults to null when the field is absent.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class FactoryCarouselGetListResponseItem (
    /// 幻灯片ID
    val id: Int,
    /// 幻灯片图片路径
    val picture: String,
    /// 是否展示
    @SerialName("is_display_picture")
    val isDisplayPicture: Int,
    val sort: Int? = null
)
