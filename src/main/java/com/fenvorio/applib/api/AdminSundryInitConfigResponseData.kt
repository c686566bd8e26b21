/*
 * Holds decoded init-config response data; every property is nullable with a null default, so a
 * key missing from the payload decodes to null rather than failing.
 */
package com.fenvorio.applib.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName properties read snake_case keys like android_app_ver, while text, webUpdateTime and
 * boothSeats match their property names, so renaming those changes the expected keys.
 */
@Serializable
data class AdminSundryInitConfigResponseData(
    val text: AdminSundryInitConfigResponseDataText? = null,
    val webUpdateTime: Int? = null,
    @SerialName("service_chat") val serviceChat: String? = null,
    @SerialName("android_app_ver") val androidAppVer: String? = null,
    @SerialName("huawei_app_ver") val huaweiAppVer: String? = null,
    @SerialName("honor_app_ver") val honorAppVer: String? = null,
    @SerialName("xiaomi_app_ver") val xiaomiAppVer: String? = null,
    @SerialName("vivo_app_ver") val vivoAppVer: String? = null,
    @SerialName("oppo_app_ver") val oppoAppVer: String? = null,
    @SerialName("meizu_app_ver") val meizuAppVer: String? = null,
    @SerialName("google_app_ver") val googleAppVer: String? = null,
    @SerialName("tencent_app_ver") val tencentAppVer: String? = null,

    @SerialName("index_XY") val indexXY: Int? = null,
    @SerialName("waiting_Number") val waitingNumber: Int? = null,
    val boothSeats: Int? = null,
)
