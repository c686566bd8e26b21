/*
 * Reads a location through the applib locate extension and copies its latitude and longitude into
 * two shared states.
 */
package com.fenvorio.appsbf.ui.page

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ui.locate

internal class DebugSettingLocate(
    private val context: Context,
    private val latitude: MutableState<Double>,
    private val longitude: MutableState<Double>,
): Function0<Unit> {
    /**
     * Only an Activity context is used; any other context leaves both states unchanged.
     */
    override fun invoke() {
        (context as? Activity)?.let {
            // A null location also leaves both values as they were.
            it.locate()?.let { location ->
                latitude.value = location.latitude
                longitude.value = location.longitude
            }
        }
    }
}
