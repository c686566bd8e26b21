/*
 * Takes a province, city and district selection delivered in one callback and writes each level
 * into its own Compose state holder.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState

import com.fenvorio.applib.api.AdminSundryGetAreasItem

internal class AreaSelectedListener(
    private val provinceDelegate: MutableState<AdminSundryGetAreasItem?>,
    private val cityDelegate: MutableState<AdminSundryGetAreasItem?>,
    private val districtDelegate: MutableState<AdminSundryGetAreasItem?>,
) : (AdminSundryGetAreasItem?, AdminSundryGetAreasItem?, AdminSundryGetAreasItem?) -> Unit {
    override operator fun invoke(
        new0: AdminSundryGetAreasItem?,
        new1: AdminSundryGetAreasItem?,
        new2: AdminSundryGetAreasItem?
    ) {
        // All three levels are replaced on every call, so a null argument clears that level rather
        // than keeping its earlier value.
        provinceDelegate.value = new0
        cityDelegate.value = new1
        districtDelegate.value = new2
    }
}
