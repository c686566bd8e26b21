package com.fenvorio.applib

import io.ktor.client.request.HttpRequest

/**
 * 服务端返回的 非正确结果
 */
class ApiHttpException(
    message: String,
    val code: Int = -4444,
    val request: HttpRequest? = null,
    val extraString: String? = null,
    val token: String? = null
) : Exception(message)
