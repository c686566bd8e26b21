/*
 * Holds a video's downloaded bytes with its MIME type, and compares and hashes the bytes by
 * content rather than by array identity.
 */
package com.fenvorio.applib

data class WebViewDownloadVideoResult(
    val data: ByteArray,
    val mimeType: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WebViewDownloadVideoResult

        // Default data-class equality would compare the ByteArray references, so two equal copies
        // would not match.
        if (!data.contentEquals(other.data)) return false
        if (mimeType != other.mimeType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + mimeType.hashCode()
        return result
    }
}
