package com.fenvorio.applib

/**
 * Payload of X5WebViewKit.onLongClickImagePublisher: the image url long-pressed in the WebView under key.
 */
data class WebViewLongClickImageEvent(
    val key: String,
    val url: String,
)
