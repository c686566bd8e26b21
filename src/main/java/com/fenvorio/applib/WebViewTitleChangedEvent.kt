/*
 * Event carrying a WebView key, its new title and a tag.
 */
package com.fenvorio.applib

data class WebViewTitleChangedEvent(
    val key: String,
    val title: String,
    val tag: Int,
)
