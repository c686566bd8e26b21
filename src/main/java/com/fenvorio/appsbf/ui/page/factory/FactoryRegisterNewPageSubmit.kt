/*
 * Submits a factory registration built from the form's state holders. The suspend invoke runs
 * strictly in order: optional logo upload, optional business-license upload, then the
 * create-factory request. A failed upload shows a tip and returns before any request is sent.
 * After a non-null response, a logged-in user with a non-empty factoryAppId has the response data
 * pushed to clientInfoSubject, and a user who is not logged in gets isShowNextDialog raised
 * instead.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.api.FactoryCreateFactoryRequest
import com.fenvorio.applib.api.factoryCreateFactory
import com.fenvorio.applib.clientInfoSubject

internal class FactoryRegisterNewPageSubmit(
    private val logo: MutableState<Uri?>,
    private val context: Context,
    private val businessLicense: MutableState<Uri?>,
    private val factoryName: MutableState<String>,
    private val captcha: MutableState<String>,
    private val contact: MutableState<String>,
    private val mobilephone: MutableState<String>,
    private val province: MutableState<AdminSundryGetAreasItem?>,
    private val city: MutableState<AdminSundryGetAreasItem?>,
    private val district: MutableState<AdminSundryGetAreasItem?>,
    private val address: MutableState<String>,
    private val telephone: MutableState<String?>,
    private val qq: MutableState<String?>,
    private val productCategory: MutableState<List<AdminSundryGetCategoryItem>>,
    private val isLogin: State<Boolean>,
    private val isShowNextDialog: MutableState<Boolean>,
) {
    suspend operator fun invoke(state: ClientState) {
        // Uploads are optional: without a picked image the url stays null
        val logoUri = logo.value
        val logoUrl = if (logoUri == null) null else {
            // with(OssKit) brings the upload extension into scope. A null result shows a tip and
            // returns from invoke, so the request is never sent.
            with(OssKit) { state.uploadFactoryLogo(context, logoUri) } ?: run {
                state.tip("logo 上传失败")
                return
            }
        }
        val licenseUri = businessLicense.value
        // The license upload follows the same rule as the logo: it is skipped when nothing is
        // picked, and a failure aborts the submit.
        val licenseUrl = if (licenseUri == null) null else {
            with(OssKit) { state.uploadBusinessLicense(context, licenseUri) } ?: run {
                state.tip("营业执照上传失败")
                return
            }
        }
        val rspFactoryCreateFactory = state.factoryCreateFactory(
            request = FactoryCreateFactoryRequest(
                validation = captcha.value,
                factoryName = factoryName.value,
                contact = contact.value,
                mobilephone = mobilephone.value,
                provinceId = province.value?.id ?: 0,
                cityId = city.value?.id ?: 0,
                districtId = district.value?.id ?: 0,
                address = address.value,
                telephone = telephone.value ?: "",
                qq = qq.value ?: "",
                productCategory = productCategory.value.map { e -> e.id }.toList(),
                factoryLogo = logoUrl,
                businessLicense = licenseUrl,
            ),
            isLoading = true,
        )
        // A null response ends the submit with no state changed here.
        if (rspFactoryCreateFactory != null) {
            var factoryAppId = ""
            if (isLogin.value) {
                // factoryAppId stays empty when either data or its factoryAppId is null.
                rspFactoryCreateFactory.data?.factoryAppId?.let { e -> factoryAppId = e }
                if (factoryAppId.isNotEmpty()) {
                    // A non-empty id implies data was non-null, so this !! cannot throw.
                    clientInfoSubject.onNext(rspFactoryCreateFactory.data!!)
                }
            } else {
                // For a user who is not logged in, the response data is not used; only the next
                // dialog is shown.
                isShowNextDialog.value = true
            }
        }
    }
}
