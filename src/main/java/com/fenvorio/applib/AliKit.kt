/*
 * Opens the given URL string in whichever app handles an ACTION_VIEW intent.
 */
package com.fenvorio.applib

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 跳转到支付宝小程序
 */
fun Context.toAllinpayAlipayMiniprogram(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
