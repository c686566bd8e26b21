package com.fenvorio.applib

/**
 * Payload of X5WebViewKit.onLoadUrlPublisher: the WebView under key loads url.
 */
data class WebViewLoadUrlEvent(
    val key: String,
    val url: String,
)
