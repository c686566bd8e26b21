/*
 * Builds the whole factory registration form as a single lazy-list item. The class implements the
 * function type (LazyListScope) -> Unit, so calling an instance with a scope adds the form to it.
 * The caller owns every state holder. This class only forwards the references, so edits made
 * inside the sections write straight back to the caller's MutableState values. Read-only inputs
 * such as isLogin and categoryText arrive as State and can only be observed here.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetAreasItem

internal class FactoryRegisterNewPageItems(
    private val factoryName: MutableState<String>,
    private val province: MutableState<AdminSundryGetAreasItem?>,
    private val city: MutableState<AdminSundryGetAreasItem?>,
    private val district: MutableState<AdminSundryGetAreasItem?>,
    private val address: MutableState<String>,
    private val contact: MutableState<String>,
    private val mobilephone: MutableState<String>,
    private val captcha: MutableState<String>,
    private val telephone: MutableState<String>,
    private val qq: MutableState<String>,
    private val logo: MutableState<Uri?>,
    private val isShowProductCategoryDialog: MutableState<Boolean>,
    private val businessLicense: MutableState<Uri?>,
    private val clientState: ClientState,
    private val isLogin: State<Boolean>,
    private val categoryText: State<String>,
    private val isCheckedDisclaimer: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // All five sections share one item, so the form is composed and laid out as one unit
        // rather than per section.
        scope.item {
            // Sections stack vertically in the order written: text fields, area, uploads,
            // categories, then the disclaimer.
            Column {
                // 工厂信息
                FactoryRegisterNewPageTextFields(
                    factoryName = factoryName,
                    contact = contact,
                    mobilephone = mobilephone,
                    captcha = captcha,
                    telephone = telephone,
                    qq = qq,
                    isLogin = isLogin,
                )

                // 区域信息
                FactoryRegisterNewPageAreaInfo(
                    province = province,
                    city = city,
                    district = district,
                    address = address,
                )

                // 上传
                FactoryRegisterNewPageUploadLogo(
                    clientState = clientState,
                    businessLicense = businessLicense,
                    logo = logo,
                )

                // 经营品类
                FactoryRegisterNewPageCategoriesRow(
                    isShowProductCategoryDialog = isShowProductCategoryDialog,
                    categoryText = categoryText,
                )

                // The disclaimer is last and receives only its checkbox state.
                FactoryRegisterNewPageDisclaimerRow(
                    isCheckedDisclaimer = isCheckedDisclaimer,
                )
            }
        }
    }
}
