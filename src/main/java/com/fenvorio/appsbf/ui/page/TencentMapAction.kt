/*
 * Opens Tencent Map through MapKit for the current tencentQuery text.
 */
package com.fenvorio.appsbf.ui.page

import android.content.Context
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.MapKit

internal class TencentMapAction(
    private val context: Context,
    private val hasTencentMap: MutableState<Boolean>,
    private val tencentQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Skipped when hasTencentMap is false; both states are read at call time, so the latest
        // values apply.
        if (hasTencentMap.value) {
            with(MapKit) { context.toTencent(tencentQuery.value) }
        }
    }
}
