/*
 * Wraps the Tencent QQ SDK: initQqSdk creates the single shared Tencent client, and two Activity
 * extensions each pack title, summary, link, image and app name into a Bundle and send it to QQ
 * chat or Qzone. initQqSdk must run before either share call, since both read the client it sets.
 */
package com.fenvorio.applib

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.tauth.Tencent

object QqKit {
    /**
     * Set only by initQqSdk; a share made before that throws UninitializedPropertyAccessException.
     */
    private lateinit var tencent: Tencent
    fun Context.initQqSdk(appId: String) {
        // Marks permission as granted before the client is created.
        Tencent.setIsPermissionGranted(true)
        tencent = Tencent.createInstance(appId, this)
    }

    fun Activity.shareQQ(
        title: String,
        summary: String,
        targetUrl: String,
        imageUrl: String,
        appName: String = "示例应用",
    ) {
        val parcels = Bundle().apply {
            putInt("req_type", 1)
            putString("title", title)
            putString("summary", summary)
            putString("targetUrl", targetUrl)
            putString("imageUrl", imageUrl)
            putString("appName", appName)
        }
        tencent.shareToQQ(this, parcels, QqKitShareQQListener())
    }

    fun Activity.shareQQZone(
        title: String,
        summary: String,
        targetUrl: String,
        imageUrl: String,
        appName: String = "示例应用",
    ) {
        // Same keys and values as shareQQ; only the SDK target and listener differ.
        val parcels = Bundle().apply {
            putInt("req_type", 1)
            putString("title", title)
            putString("summary", summary)
            putString("targetUrl", targetUrl)
            putString("imageUrl", imageUrl)
            putString("appName", appName)
        }
        tencent.shareToQzone(this, parcels, QqKitShareQQZoneListener())
    }

}
