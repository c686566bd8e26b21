/*
 * Checks whether particular map or chat apps are installed and opens map searches or driving
 * routes in them through their custom URI schemes, using Context extensions scoped to the MapKit
 * object.
 */
package com.fenvorio.applib

import android.content.Context
import android.content.Intent
import android.net.Uri

object MapKit {

    /**
     * Scans every package the package manager returns and matches the exact package name,
     * returning on the first hit.
     */
    private fun Context.isInstalled(packageName: String): Boolean {
        @Suppress("DEPRECATION") val packages =
            this.packageManager.getInstalledPackages(0)
        packages.forEach {
            if (it.packageName == packageName) return true
        }
        return false
    }

    fun Context.isInstallWeChat(): Boolean = this.isInstalled("com.tencent.mm")

    fun Context.isInstalledBaiDuMap(): Boolean = this.isInstalled("com.baidu.BaiduMap")
    /**
     * The query is URI-encoded so spaces or ampersands cannot break the parameters. startActivity
     * throws if no app handles the scheme, so check isInstalledBaiDuMap first.
     */
    fun Context.toBaiDu(query: String) {
        val intent = Intent(
            "android.intent.action.VIEW",
            Uri.parse("baidumap://map/place/search?query=${Uri.encode(query)}&radius=1000&src=andr.baidu.openAPIdemo")
        )
        this.startActivity(intent)
    }

    fun Context.toBaiDuNav(query: String) {
        val intent = Intent(
            "android.intent.action.VIEW",
            Uri.parse("baidumap://map/navi?query=${Uri.encode(query)}&src=andr.baidu.openAPIdemo")
        )
        this.startActivity(intent)
    }

    fun Context.isInstalledTencentMap(): Boolean = this.isInstalled("com.tencent.map")
    fun Context.toTencent(
        query: String,
        referer: String = "YOUR_TENCENT_MAP_KEY"
    ) {
        val intent = Intent(
            "android.intent.action.VIEW",
            Uri.parse("qqmap://map/search?keyword=${Uri.encode(query)}&center=CurrentLocation&radius=1000&referer=${referer}")
        )
        this.startActivity(intent)
    }

    /**
     * The coordinates go into tocoord as given, in lat,lng order, and referer is not encoded, so
     * both must already be URI-safe.
     */
    fun Context.toTencentNav(
        to: String,
        toLat: String,
        toLng: String,
        referer: String = "YOUR_TENCENT_MAP_KEY"
    ) {
        val intent = Intent(
            "android.intent.action.VIEW",
            Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=${Uri.encode(to)}&tocoord=${toLat},${toLng}&referer=${referer}")
        )
        this.startActivity(intent)
    }

}
