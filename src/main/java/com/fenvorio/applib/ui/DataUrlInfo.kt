/*
 * Bundles a MIME type, a base64 flag and raw byte data.
 */
package com.fenvorio.applib.ui

data class DataUrlInfo(
    val mime : String,
    val isBase64 : Boolean,
    val data : ByteArray
) {

}
