/*
 * Click handler that routes to a toy's detail web page.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageOpenDetail(
    private val clientState: ClientState,
    private val info: ToyListResponseListItem
) : () -> Unit {

    override fun invoke() {
        openDetail()
    }

    private fun openDetail() {
        // The toy id goes straight into the path's query string, so id 42 gives a path ending in
        // ?id=42.
        clientState.routeTo("webview?path=/product/detail/3?id=${info.id}")
    }
}
