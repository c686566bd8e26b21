/*
 * Fills a LazyListScope with the rows of the factory registration detail page, as a function
 * object the caller hands to a lazy list. The constructor captures the form's current values,
 * their setters, the read-only flag and the loaded audit detail, and invoke passes each to the row
 * it feeds, in a fixed top-to-bottom order. Because invoke reads responseData.value and
 * isReadOnly.value while it runs, which rows exist is decided anew on each call: the audit status
 * id adds or drops two rows near the top, and read-only mode drops the captcha row and the last
 * two rows.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.api.FactoryAuditDetailResponseData

class FactoryRegisterDetailLazyContent(
    private val auditPassColor: Color,
    private val auditUnPassColor: Color,
    private val auditingColor: Color,
    private val responseData: MutableState<FactoryAuditDetailResponseData?>,
    private val factoryName: String?,
    private val setFactoryName: (String?) -> Unit,
    private val imeNext: KeyboardOptions,
    private val isReadOnly: State<Boolean>,
    private val setProvinceId: (Int) -> Unit,
    private val setCityId: (Int) -> Unit,
    private val setDistrictId: (Int) -> Unit,
    private val province: State<AdminSundryGetAreasItem?>,
    private val city: State<AdminSundryGetAreasItem?>,
    private val district: State<AdminSundryGetAreasItem?>,
    private val address: String?,
    private val setAddress: (String?) -> Unit,
    private val contact: String?,
    private val setContact: (String?) -> Unit,
    private val mobilephone: String?,
    private val setMobilephone: (String?) -> Unit,
    private val captcha: String?,
    private val setCaptcha: (String?) -> Unit,
    private val clientState: ClientState,
    private val telephone: String?,
    private val setTelephone: (String?) -> Unit,
    private val qq: String?,
    private val setQQ: (String?) -> Unit,
    private val logoUrl: String?,
    private val setLogoUri: (Uri?) -> Unit,
    private val isShowProductCategoryDialog: MutableState<Boolean>,
    private val categoryText: State<String?>,
    private val businessLicenseUrl: String?,
    private val setBusinessLicenseUri: (Uri?) -> Unit,
    private val isCheckedDisclaimer: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    // Emits one item per row, and a row whose condition fails is not added at all, so later rows
    // shift up instead of leaving a gap. The first item is always added and gets the three audit
    // colors with the whole responseData state.
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            item {
                FactoryRegisterDetailItem1(
                    auditPassColor,
                    auditUnPassColor,
                    auditingColor,
                    responseData
                )
            }
            // these items depend on the audit status id of the loaded data
            if (responseData.value?.auditStatusId == 10021003) {
                // Added only when auditStatusId is exactly 10021003; a null responseData.value or
                // a null status makes the comparison false, so the row is skipped.
                item {
                    with(FactoryRegisterDetailItem2(
                        responseData
                    )) { Content() }
                }
            }
            // Read once into a local so both comparisons see the same value: with status 10021002
            // only the next row appears, and with 10021003 both it and the row above do.
            val auditStatusId = responseData.value?.auditStatusId
            if (auditStatusId == 10021002 || auditStatusId == 10021003) {
                item {
                    with(FactoryRegisterDetailItem3(
                        responseData
                    )) { Content() }
                }
            }
            item {
                with(FactoryRegisterDetailItem4(
                    responseData
                )) { Content() }
            }
            item {
                // Emits a fixed item from ComposableSingletonsFactoryRegisterDetailPage that
                // receives only the item scope and none of the form state.
                ComposableSingletonsFactoryRegisterDetailPage.`lambda-1`(this)
            }
            // From here each editable row gets a field's current value together with its setter,
            // so edits flow back to whoever owns the state and are not kept here; isReadOnly is
            // passed as a State, not read, so those rows see later changes.
            item {
                FactoryRegisterDetailItem6(
                    factoryName,
                    setFactoryName,
                    imeNext,
                    isReadOnly
                ).invoke(this)
            }
            // The area row gets the three id setters and the three selected-area states, so the
            // chosen province, city and district are held by the caller.
            item {
                FactoryRegisterDetailItem7(
                    setProvinceId,
                    setCityId,
                    setDistrictId,
                    isReadOnly,
                    province,
                    city,
                    district
                ).invoke(this)
            }
            item {
                FactoryRegisterDetailItem8(
                    address,
                    setAddress,
                    imeNext,
                    isReadOnly
                ).invoke(this)
            }
            item {
                FactoryRegisterDetailItem9(
                    contact,
                    setContact,
                    imeNext,
                    isReadOnly
                ).invoke(this)
            }
            item {
                FactoryRegisterDetailItem10(
                    mobilephone,
                    setMobilephone,
                    imeNext,
                    isReadOnly
                ).invoke(this)
            }
            // Skipped in read-only mode; besides the captcha value and setter it also receives
            // mobilephone and clientState.
            if (!isReadOnly.value) {
                item {
                    FactoryRegisterDetailItem11(
                        captcha,
                        setCaptcha,
                        mobilephone,
                        clientState
                    )
                }
            }
            item {
                with(FactoryRegisterDetailItem12(
                    telephone,
                    setTelephone,
                    imeNext,
                    isReadOnly
                )) { Content() }
            }
            item {
                with(FactoryRegisterDetailItem13(
                    qq,
                    setQQ,
                    isReadOnly
                )) { Content() }
            }
            // Receives the stored logo URL but reports back a Uri, which stays apart from the URL
            // until FactoryRegisterDetailSubmit uploads it.
            item {
                with(FactoryRegisterDetailItem14(
                    logoUrl,
                    setLogoUri
                )) { Content() }
            }
            // Gets the MutableState itself, so the row can change whether the category dialog is
            // shown, plus categoryText to read.
            item {
                with(FactoryRegisterDetailItem15(
                    isShowProductCategoryDialog,
                    categoryText
                )) { Content() }
            }
            item {
                with(FactoryRegisterDetailItem16(
                    businessLicenseUrl,
                    setBusinessLicenseUri
                )) { Content() }
            }
            // The disclaimer row and the item after it are both left out in read-only mode, so the
            // list then ends at the business-license row.
            if (!isReadOnly.value) {
                item {
                    with(FactoryRegisterDetailItem17(
                        isCheckedDisclaimer,
                        clientState
                    )) { Content() }
                }
                item {
                    ComposableSingletonsFactoryRegisterDetailPage.`lambda-2`(this)
                }
            }
        }
    }
}
