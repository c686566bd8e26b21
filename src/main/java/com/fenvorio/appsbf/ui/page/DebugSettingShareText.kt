/*
 * Opens a text share through ShareKit with a fixed test string.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import com.fenvorio.applib.ShareKit

internal class DebugSettingShareText(private val context: Context) : Function0<Unit> {
    override fun invoke() {
        ShareKit.shareText(context, "测试测试")
    }
}
