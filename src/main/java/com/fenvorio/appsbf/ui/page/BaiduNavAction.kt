/*
 * Starts Baidu navigation through MapKit for the current query text.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.MapKit

internal class BaiduNavAction(
    private val context: Context,
    private val hasBaiduMap: MutableState<Boolean>,
    private val baiduQuery: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Both states are read at call time; when hasBaiduMap is false the call does nothing.
        if (hasBaiduMap.value) {
            with(MapKit) { context.toBaiDuNav(baiduQuery.value) }
        }
    }
}
