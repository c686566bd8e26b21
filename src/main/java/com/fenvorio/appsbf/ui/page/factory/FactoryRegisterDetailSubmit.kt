/*
 * Submits the factory registration as a suspend function of ClientState. It first uploads any
 * newly picked logo and business-license images through OssKit, keeping each returned URL in its
 * own field and passing it to the caller's setter. It then builds a FactoryCreateFactoryRequest
 * from the audit detail's id, the form strings, the selected area ids and the category ids. The
 * uploads come first so the request carries the new URLs, and a failed upload ends the call before
 * the request is sent.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.api.FactoryAuditDetailResponseData
import com.fenvorio.applib.api.FactoryCreateFactoryRequest
import com.fenvorio.applib.api.factoryCreateFactory

class FactoryRegisterDetailSubmit(
    private val logoUri: Uri?,
    private val businessLicenseUri: Uri?,
    private val factoryName: String?,
    private val captcha: String?,
    private val contact: String?,
    private val mobilephone: String?,
    private val address: String?,
    private val telephone: String?,
    private val qq: String?,
    private val productCategory: List<AdminSundryGetCategoryItem>,
    private var logoUrl: String?,
    private var businessLicenseUrl: String?,
    private val context: Context,
    private val setLogoUrl: (String?) -> Unit,
    private val setBusinessLicenseUrl: (String?) -> Unit,
    private val responseData: MutableState<FactoryAuditDetailResponseData?>,
    private val province: State<AdminSundryGetAreasItem?>,
    private val city: State<AdminSundryGetAreasItem?>,
    private val district: State<AdminSundryGetAreasItem?>,
    private val isShowNextDialog: MutableState<Boolean>,
) : suspend (ClientState) -> Unit {
    override suspend fun invoke(clientState: ClientState) {
        // A null uri means no new logo was picked, so the existing logoUrl is kept; an uploaded one
        // is sent in its place. A null upload result shows a tip and returns, so the license is not
        // uploaded either.
        logoUri?.let {
            with(OssKit) {
                // uploadFactoryLogo is reached through with(OssKit) as an extension in that scope,
                // and its nullable result picks the success or the failure branch.
                clientState.uploadFactoryLogo(
                    context,
                    it
                )
            }?.also { logoUrl = it; setLogoUrl(it) } ?: run {
                clientState.tip("logo 上传失败", Color.White)
                return
            }
        }
        // Reached only if the logo step succeeded or had no Uri; a null businessLicenseUri keeps
        // the businessLicenseUrl given to the constructor.
        businessLicenseUri?.let {
            with(OssKit) {
                clientState.uploadBusinessLicense(
                    context,
                    it
                )
            }?.also { businessLicenseUrl = it; setBusinessLicenseUrl(it) } ?: run {
                clientState.tip("营业执照上传失败", Color.White)
                return
            }
        }
        // The detail id becomes the receiver and is passed below as this. responseData.value must
        // be loaded, and captcha, factoryName, contact, mobilephone and address must be non-null,
        // or a !! throws NullPointerException before the request is sent, even though the uploads
        // may already have finished.
        responseData.value!!.id.run {
            // An unselected area is sent as id 0; for example, a picked province with no city
            // gives cityId 0.
            val provinceId = province.value?.id ?: 0
            val cityId = city.value?.id ?: 0
            val districtId = district.value?.id ?: 0
            val telephone = telephone ?: ""// 电话号码可为空
            val qq = qq ?: ""// QQ可为空
            // Keeps the selection's order, and an empty selection sends an empty id list.
            val productCategoryIds = productCategory.map { it.id }.toList()
            clientState.factoryCreateFactory(
                FactoryCreateFactoryRequest(
                    this,
                    captcha!!,
                    factoryName!!,
                    contact!!,
                    mobilephone!!,
                    provinceId,
                    cityId,
                    districtId,
                    address!!,
                    telephone,
                    qq,
                    productCategoryIds,
                    logoUrl,
                    businessLicenseUrl,
                ),
                isLoading = true,
            )?.also {
                // Runs only on a non-null create result; a null result leaves the dialog closed,
                // though the uploaded URLs have already been passed through the setters.
                isShowNextDialog.value = true
            }
        }
    }
}
