/*
 * Models one JSON record carrying showroom, factory, location, naming and timing fields, for
 * kotlinx.serialization to encode and decode, with @SerialName mapping snake_case keys to
 * camelCase properties.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a key missing from the payload decodes as
 * null instead of failing. isPrimary stays an Int flag, and the three time fields stay unparsed
 * strings.
 */
@Serializable
data class AdminUserFactoriesResponseBoot(
    /** 关系记录主ID */
    val id: Int? = null,

    /** 展示厅ID */
    @SerialName("showroom_id")
    val showroomId: Int? = null,

    /** 工厂编号ID */
    @SerialName("factory_id")
    val factoryId: Int? = null,

    /** 地址ID */
    @SerialName("location_id")
    val locationId: Int? = null,

    /** 地址名称 */
    @SerialName("location_name")
    val locationName: String? = null,

    /** 名称 */
    val name: String? = null,

    /** 编号 */
    val number: String? = null,

    /** 是否为主 */
    @SerialName("is_primary")
    val isPrimary: Int? = null,

    /** 绑定时间 */
    @SerialName("bind_time")
    val bindTime: String? = null,

    /** 续费时间 */
    @SerialName("renewal_time")
    val renewalTime: String? = null,

    /** 到期时间 */
    @SerialName("expiration_time")
    val expirationTime: String? = null,

    /** 表具型号 */
    @SerialName("unit_meter")
    val unitMeter: String? = null,

    /** 排序 */
    val sort: Int? = null,

    /** 工厂编号类型ID */
    @SerialName("type_id")
    val typeId: Int? = null,

    /** 展示厅名称 */
    @SerialName("showroom_name")
    val showroomName: String? = null,

    /** 工厂编号 */
    @SerialName("factory_number")
    val factoryNumber: String? = null,
)
