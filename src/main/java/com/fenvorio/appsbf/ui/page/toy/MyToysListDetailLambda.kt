/*
 * Opens the toy's detail page through the webview route when a list item asks; for id 7 the path
 * ends with ?id=7.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysListDetailLambda(
    private val clientState: ClientState,
    private val info: ToyListResponseListItem,
) : () -> Unit {
    override fun invoke() {
        clientState.routeTo("webview?path=/product/detail/1?id=${info.id}")
    }
}
