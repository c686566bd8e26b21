package com.fenvorio.applib

/**
 * Payload of X5WebViewKit.onDownloadVideoPublisher: a video download started in the WebView under key.
 */
data class WebViewDownloadVideoEvent(
    val key: String,
    val url: String,
    val mimeType: String,
)
