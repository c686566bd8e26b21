/*
 * Shares a fixed test title, summary, link and image to QQ through the QqKit Activity extension.
 */
package com.fenvorio.appsbf.ui.page

import android.app.Activity
import android.content.Context
import com.fenvorio.applib.QqKit

internal class DebugSettingShareQq(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        (context as? Activity)?.let {
            // A context that is not an Activity makes the share do nothing.
            with(QqKit) {
                it.shareQQ(
                    title = "测试",
                    summary = "测试内容",
                    targetUrl = "https://shop.example",
                    imageUrl = "https://images.example/test/68x68-1.jpg",
                )
            }
        }
    }
}
