// Stand-in for the error bean of Tencent's TUIOfflinePush module (vendor push glue over the IM SDK,
// not served): only what the app reads.
package com.fenvorio.applib.im

data class TUIOfflinePushErrorBean(
    val errorCode: Long = 0,
    val errorDescription: String = "",
)
