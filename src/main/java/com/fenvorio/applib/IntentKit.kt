/*
 * Starts two system screens from a Context: the package installer on a downloaded APK uri, and
 * this app's notification settings page.
 */
package com.fenvorio.applib

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentKit {

    /**
     * 安装下载好的安装包
     */
    fun installApk(context: Context, uri: Uri) {
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK allows a non-Activity context; the read grant lets the installer open a
            // content uri.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }

    /**
     * 打开本应用的系统通知设置
     */
    fun gotoSystemNotice(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
