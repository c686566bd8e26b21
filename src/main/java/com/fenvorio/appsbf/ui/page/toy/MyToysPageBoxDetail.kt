/*
 * Opens one toy's detail page by routing to a webview path whose query carries that toy's id.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageBoxDetail(
    private val clientState: ClientState,
    private val info: ToyListResponseListItem,
) : () -> Unit {
    override fun invoke() {
        clientState.routeTo("webview?path=/product/detail/3?id=${info.id}")
    }
}
