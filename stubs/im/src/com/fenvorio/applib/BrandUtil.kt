// Stand-in for BrandUtil of Tencent's TUIOfflinePush module (picks the vendor push channel over the
// IM SDK, not served): only the members the app calls.
package com.fenvorio.applib

object BrandUtil {
    /** The IM console's push certificate id for this phone's vendor; none without the push SDKs. */
    fun getBusinessId(): Long = 0
}
