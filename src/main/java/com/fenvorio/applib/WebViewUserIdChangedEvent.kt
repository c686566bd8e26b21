/*
 * Event carrying a WebView key, a nullable user id and a tag.
 */
package com.fenvorio.applib

data class WebViewUserIdChangedEvent(
    val key: String,
    val userId: String?,
    val tag: Int,
)
