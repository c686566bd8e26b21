package com.fenvorio.applib

/**
 * Payload of X5WebViewKit.onClickFloatButtonPublisher: the float button tag tapped for the WebView under key.
 */
data class WebViewClickFloatButtonEvent(
    val key: String,
    val tag: Int,
)
