/*
 * Routes the client to a webview path for one toy's detail page, passing the toy id as a query
 * parameter.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

private class ToyDetailNavigator(
    val clientState: ClientState,
    val info: ToyListResponseListItem,
) : Function0<Unit> {

    override fun invoke() {
        clientState.routeTo(
            path = "webview?path=/product/detail/1" + "?id=${info.id}",
        )
    }

}
