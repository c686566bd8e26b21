package com.fenvorio.appsbf.ui.page

import android.app.Activity
import android.content.Context
import com.fenvorio.applib.QqKit

private class DebugSettingShareQq(private val context: Context) : Function0<Unit> {
    /**
     * QQ sharing needs an Activity, so with any other Context the click does nothing.
     */
    override fun invoke() {
        (context as? Activity)?.let {
            QqKit.shareQQ(
                it,
                title = "测试",
                summary = "测试内容",
                target = "https://shop.example",
                image = "https://images.example/test/68x68-1.jpg",
            )
        }
    }
}
