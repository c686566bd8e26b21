/*
 * Opens Baidu map through the MapKit context extension with the current query text.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.MapKit

internal class DebugSettingOpenBaiduMap(
    private val context: Context,
    private val hasBaiduMap: MutableState<Boolean>,
    private val baiduQuery: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // A false flag makes the call do nothing.
        if (hasBaiduMap.value) {
            with(MapKit) { context.toBaiDu(baiduQuery.value) }
        }
    }
}
