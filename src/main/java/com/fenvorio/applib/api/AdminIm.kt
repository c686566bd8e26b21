package com.fenvorio.applib.api

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState
import io.ktor.client.request.setBody

/**
 * 删除与 chatId 用户的会话；回复剩余的未读总数。Null on any failure (it is on the exception queue).
 */
suspend fun adminImRemoveConv(clientState: ClientState, chatId: String): AdminImRemoveConvResponse? =
    with(ApiHttpClient) {
        clientState.postJson<AdminImRemoveConvResponse>("v1_0/api/admin/im/removeConv") { setBody(AdminImSetReadRequestData(chatId)) }
    }
