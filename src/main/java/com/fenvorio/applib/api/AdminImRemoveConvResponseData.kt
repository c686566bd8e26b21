package com.fenvorio.applib.api

/**
 * 剩余的未读总数（通知与聊天）
 */
@kotlinx.serialization.Serializable
data class AdminImRemoveConvResponseData(val unReadCount: Int)
