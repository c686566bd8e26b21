/*
 * Fetches one factory audit record and copies its fields into the caller's setters, keeping the
 * whole response in responseData. When the request gives no data, no state is touched. Product
 * categories are matched against categoryItemList, so that map must already be filled when this
 * runs or the category list comes out empty.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.api.FactoryAuditDetailResponseData
import com.fenvorio.applib.api.factoryAuditDetail

suspend fun loadFactoryAuditDetail(
    clientState: ClientState,
    detailId: State<Int?>,
    setFactoryName: (String?) -> Unit,
    setContact: (String?) -> Unit,
    setTelephone: (String?) -> Unit,
    setMobilephone: (String?) -> Unit,
    setProvinceId: (Int) -> Unit,
    setCityId: (Int) -> Unit,
    setDistrictId: (Int) -> Unit,
    setAddress: (String?) -> Unit,
    setQQ: (String?) -> Unit,
    setProductCategory: (List<AdminSundryGetCategoryItem>) -> Unit,
    setLogoUrl: (String?) -> Unit,
    setBusinessLicenseUrl: (String?) -> Unit,
    responseData: MutableState<FactoryAuditDetailResponseData?>,
    categoryItemList: State<Map<Int, AdminSundryGetCategoryItem>>
) {
    // detailId must hold a value before this is called, otherwise the !! throws before any request
    // is made.
    clientState.factoryAuditDetail(detailId.value !!)?.data?.also { data ->
        responseData.value = data
        setFactoryName(responseData.value !!.factoryName)
        setContact(responseData.value !!.factoryContact)
        setTelephone(responseData.value !!.factoryTelephone)
        setMobilephone(responseData.value !!.factoryMobilephone)
        // Missing region ids become 0, because these three setters take a non-null Int.
        setProvinceId(responseData.value !!.factoryProvinceId ?: 0)
        setCityId(responseData.value !!.factoryCityId ?: 0)
        setDistrictId(responseData.value !!.factoryDistrictId ?: 0)
        setAddress(responseData.value !!.factoryAddress)
        setQQ(responseData.value !!.factoryQq)
        // Only keep business ids that are known categories
        setProductCategory(responseData.value !!.businessIds?.filter {
            categoryItemList.value.containsKey(it)
        }?.map {
            // The containsKey filter makes this lookup non-null; with ids [3, 9] and only 3 known,
            // one item results, and a null businessIds gives an empty list.
            categoryItemList.value[it] !!
        } ?: listOf())
        setLogoUrl(responseData.value !!.factoryLogo)
        setBusinessLicenseUrl(responseData.value !!.businessLicense)
    }
}
