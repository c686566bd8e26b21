package com.fenvorio.applib.api

import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.ClientState

suspend inline fun ClientState.toyList(request: ToyListRequest): ToyListResponse? {
    // Entering ApiHttpClient's scope makes its postJson callable on this ClientState.
    return with(ApiHttpClient) {
        postJson<ToyListRequest, ToyListResponse>("v1_0/api/toy/toy/list", request)
    }
}
