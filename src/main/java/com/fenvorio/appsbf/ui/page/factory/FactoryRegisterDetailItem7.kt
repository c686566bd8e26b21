/*
 * Renders a three-level area picker row. It shows the province, city and district held in three
 * State objects and reports each pick only as integer ids through three setters, so selections
 * come in and ids go out by separate paths.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.ui.widget.form.FormAreaPicker

internal class FactoryRegisterDetailItem7(
    private val setProvinceId: (Int) -> Unit,
    private val setCityId: (Int) -> Unit,
    private val setDistrictId: (Int) -> Unit,
    private val isReadOnly: State<Boolean>,
    private val provinceState: State<AdminSundryGetAreasItem?>,
    private val cityState: State<AdminSundryGetAreasItem?>,
    private val districtState: State<AdminSundryGetAreasItem?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val widgetReadOnly = isReadOnly.value
        // Each State read here subscribes the row to that value, so a change to the province,
        // city, district or read-only flag recomposes it.
        val widgetProvinceSelection = provinceState.value
        val widgetCitySelection = cityState.value
        val widgetDistrictSelection = districtState.value
        // onPick is remembered with the three setters as keys, so one lambda is reused across
        // recompositions until a setter changes.
        FormAreaPicker(
            title = "所在地区",
            province = widgetProvinceSelection,
            city = widgetCitySelection,
            district = widgetDistrictSelection,
            isReadOnly = widgetReadOnly,
            onPick = remember(setProvinceId, setCityId, setDistrictId) {
                // An unselected level is stored as id 0
                { province: AdminSundryGetAreasItem?, city: AdminSundryGetAreasItem?, district: AdminSundryGetAreasItem? ->
                    setProvinceId(province?.id ?: 0)
                    // Levels are sent separately: picking only province 11 calls the setters with
                    // 11, 0 and 0.
                    setCityId(city?.id ?: 0)
                    setDistrictId(district?.id ?: 0)
                }
            },
        )
    }
}
