package com.fenvorio.applib.api

import kotlinx.serialization.Serializable

//校验验证码有两个必填字段，一个是手机号，另一个是验证码
@Serializable
data class AdminUserCheckValidationRequest(
    val mobilephone:String, //参数：手机号码
    val validation:String,  //参数：验证码
)
