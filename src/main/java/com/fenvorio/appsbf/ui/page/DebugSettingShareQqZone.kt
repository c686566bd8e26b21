/*
 * Shares a fixed test title, summary, link and image to QQ Zone through the QqKit Activity
 * extension.
 */
package com.fenvorio.appsbf.ui.page

import android.app.Activity
import android.content.Context
import com.fenvorio.applib.QqKit

internal class DebugSettingShareQqZone(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        (context as? Activity)?.let {
            // A context that is not an Activity makes the share do nothing.
            with(QqKit) {
                it.shareQQZone(
                    title = "测试",
                    summary = "测试内容",
                    targetUrl = "https://shop.example",
                    imageUrl = "https://images.example/factory/app/pic/customer-qr.png",
                )
            }
        }
    }
}
