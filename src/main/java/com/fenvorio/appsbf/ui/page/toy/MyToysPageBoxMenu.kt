/*
 * Handles a row's menu choice: "编辑" opens the create page with the toy id as draftid, "删除"
 * publishes the id as current and then a delete prompt, and any other string does nothing.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.ToyListResponseListItem

internal class MyToysPageBoxMenu(
    private val clientState: ClientState,
    private val info: ToyListResponseListItem,
) : (String) -> Unit {
    override fun invoke(item: String) {
        when (item) {
            "编辑" -> {
                clientState.routeTo("webview?path=/product/create/1?draftid=${info.id}")
            }
            "删除" -> {
                myToysPageCurrentToyIdSubject.onNext(info.id)
                myToysPageDeleteOneDialogTipSubject.onNext("是否删除？")
            }
        }
    }
}
