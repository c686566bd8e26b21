/*
 * Starts Tencent navigation through MapKit with baiduQuery and the current latitude and longitude,
 * only when hasTencentMap is set.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.MapKit

internal class TencentNavAction(
    private val context: Context,
    private val hasTencentMap: MutableState<Boolean>,
    private val baiduQuery: MutableState<String>,
    private val latitude: MutableState<Double>,
    private val longitude: MutableState<Double>
) : () -> Unit {
    override fun invoke() {
        if (hasTencentMap.value) {
            with(MapKit) {
                // Coordinates are passed as Double.toString text: 31.23 becomes "31.23", while
                // 0.00001 becomes "1.0E-5" in exponent form.
                context.toTencentNav(
                    baiduQuery.value,
                    latitude.value.toString(),
                    longitude.value.toString()
                )
            }
        }
    }
}
