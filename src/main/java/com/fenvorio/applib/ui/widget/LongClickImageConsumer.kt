/*
 * Reacts to a long press on a WebView image by showing the bottom menu and storing the pressed
 * image's URL in Compose state.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.runtime.MutableState
import com.fenvorio.applib.WebViewLongClickImageEvent
import io.reactivex.rxjava3.functions.Consumer

class LongClickImageConsumer(
    private val isShowBottomMenu: MutableState<Boolean>,
    private val longClickImage: MutableState<String>,
) : Consumer<WebViewLongClickImageEvent> {

    override fun accept(event: WebViewLongClickImageEvent) {
        isShowBottomMenu.value = true
        longClickImage.value = event.url
    }
}
