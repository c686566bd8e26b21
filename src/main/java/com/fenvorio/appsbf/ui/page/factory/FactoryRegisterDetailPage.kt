/*
 * Shows one factory registration audit record, picked by the "id" navigation argument, and lets it
 * be resubmitted. One effect loads the area and category lists and then the record into per-field
 * state. Field values and setters go to FactoryRegisterDetailLazyContent, which renders them
 * inside a Form. The submit button appears only when auditStatusId equals one status code. It
 * checks the form's validation tips and the disclaimer flag before handing the current values to
 * FactoryRegisterDetailSubmit, which can open the resubmit dialog.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.areasSubject
import com.fenvorio.applib.categoriesSubject
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.api.FactoryAuditDetailResponseData
import com.fenvorio.applib.findChild
import com.fenvorio.applib.api.updateAreas
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.rememberFormContext

// 厂商资料修改审核-详情
@Composable
fun FactoryRegisterDetailPage() {
    // The context is only passed to FactoryRegisterDetailSubmit when the button is clicked, so the
    // upload step has a Context.
    val context = LocalContext.current
    val clientState = LocalClientState.current
    // These three colours are passed to the content, which picks one per audit status.
    val auditingColor = Color(0xFF04A3FC)
    val auditPassColor = Color(0xFF34BB61)
    val auditUnPassColor = Color(0xFFEB3C3C)
    // The cast throws ClassCastException if the client's router is not a NavController, so this
    // page only works under Navigation Compose.
    val router = clientState.router as NavController
    val navBackStackEntry by router.currentBackStackEntryAsState()
    // Bundle.getInt returns 0 when the key is missing, so this is null only while there is no back
    // stack entry or it has no arguments.
    val detailId = remember {
        derivedStateOf {
            navBackStackEntry?.arguments?.getInt("id")
        }
    }
    // This stays null until areasSubject emits, so the province, city and district lookups below
    // give nothing until then.
    val areas by areasSubject.subscribeAsState(null)

    // The button reads this context's validateTips, which the Form fills while the fields are
    // shown.
    var formContext = rememberFormContext()
    // 基本信息
    var (factoryName, setFactoryName) = remember { mutableStateOf<String?>(null) }
    var (provinceId, setProvinceId) = remember { mutableStateOf<Int?>(null) }
    // A null id is passed to findChild as 0. The key on provinceId and areas builds a new derived
    // state whenever either changes.
    val province = remember(provinceId, areas) { derivedStateOf { areas?.findChild(provinceId ?: 0) } }
    var (cityId, setCityId) = remember { mutableStateOf<Int?>(null) }
    // This is keyed on the province state object, so a new province object also rebuilds this
    // lookup, and through it the district lookup.
    val city = remember(cityId, province) { derivedStateOf { province.value?.findChild(cityId ?: 0) } }
    var (districtId, setDistrictId) = remember { mutableStateOf<Int?>(null) }
    val district = remember(districtId, city) { derivedStateOf { city.value?.findChild(districtId ?: 0) } }
    var (address, setAddress) = remember { mutableStateOf<String?>(null) }
    // 联系信息
    var (contact, setContact) = remember { mutableStateOf<String?>(null) }
    var (mobilephone, setMobilephone) = remember { mutableStateOf<String?>(null) }
    // The record never sets this; only the user fills it in, and its value goes to submit.
    var (captcha, setCaptcha) = remember { mutableStateOf<String?>(null) }
    var (telephone, setTelephone) = remember { mutableStateOf<String?>(null) }
    var (qq, setQQ) = remember { mutableStateOf<String?>(null) }
    // 资质信息
    var (logoUri, setLogoUri) = remember { mutableStateOf<Uri?>(null) }
    var (logoUrl, setLogoUrl) = remember { mutableStateOf<String?>(null) }
    var (productCategory, setProductCategory) = remember { mutableStateOf<List<AdminSundryGetCategoryItem>>(listOf()) }
    val categories by categoriesSubject.subscribeAsState(listOf())
    // Maps category id to item so the record's category ids can be turned into items. It is an
    // empty map while categories is null.
    val categoryItemList = remember(categories) {
        derivedStateOf {
            categories?.associateBy {
                it.id
            }?.toMutableMap() ?: mutableMapOf()
        }
    }
    // An empty selection shows the "请选择" placeholder; items named A and B show as "A,B".
    val categoryText = remember(productCategory) {
        derivedStateOf {
            if (productCategory.isEmpty()) "请选择"
            else productCategory.joinToString(",") {
                it.name
            }
        }
    }
    var (businessLicenseUri, setBusinessLicenseUri) = remember { mutableStateOf<Uri?>(null) }
    var (businessLicenseUrl, setBusinessLicenseUrl) = remember { mutableStateOf<String?>(null) }
    // 对话框变量
    val isShowNextDialog = remember { mutableStateOf(false) }
    val isShowProductCategoryDialog = remember { mutableStateOf(false) }
    // The content toggles this; submit is refused while it is false.
    val isCheckedDisclaimer = remember { mutableStateOf(false) }
    // 详情
    val responseData = remember { mutableStateOf<FactoryAuditDetailResponseData?>(null) }

    // The effect is keyed only on clientState, so detailId is read once. If the arguments are not
    // there yet, nothing loads and the effect does not run again when they arrive.
    LaunchedEffect(clientState) {
        if (detailId.value != null) {
            clientState.launchIO {
                // The area and category lists the record's ids are looked up in load only when
                // their pickers open; load them first so the record shows its own.
                if (areasSubject.value == null) updateAreas()
                loadCategoriesIfMissing(this)
                // categoryItemList is read when the detail arrives, so it holds the categories
                // loaded above.
                loadFactoryAuditDetail(
                    this,
                    detailId,
                    setFactoryName,
                    setContact,
                    setTelephone,
                    setMobilephone,
                    setProvinceId,
                    setCityId,
                    setDistrictId,
                    setAddress,
                    setQQ,
                    setProductCategory,
                    setLogoUrl,
                    setBusinessLicenseUrl,
                    responseData,
                    categoryItemList
                )
            }
        }
    }

    // 只读模式
    val isReadOnly = remember(responseData) { derivedStateOf { responseData.value?.auditStatusId != 10021003 } }

    // Every text field gets Next as its IME action, so the keyboard moves focus to the next field.
    val textfieldImeAction = ImeAction.Next
    val ImeNext = KeyboardOptions.Default.copy(imeAction = textfieldImeAction)

    // 所属产品品类对话框
    FactoryProductCategoryDialog(
        isShowProductCategoryDialog.value,
        Modifier.zIndex(9999f),
        false,
        productCategory,
        setProductCategory,
        { isShowProductCategoryDialog.value = false },
    )

    // 重新提交
    FactoryRegisterNewDialog(
        isShowNextDialog.value,
        onDismissRequest = {
            isShowNextDialog.value = false
        },
        onConfirm = {
            clientState.routeBack()
            isShowNextDialog.value = false
        },
    )

    // imePadding keeps the bottom button above the soft keyboard, and navigationBarsPadding keeps
    // it above the system bar.
    Box(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The Form takes weight 1f so the button bar below stays pinned at the bottom of the
        // column.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 表单
            Form(
                modifier = Modifier
                    .weight(1f)
                    .background(color = Color(0xFFF8F8F8)),
                context = formContext
            )
            {
                // FactoryRegisterDetailLazyContent returns a builder, which is applied to this
                // lazy list scope with (this).
                ScrollLazyColumn {
                    // Each field is passed as its value and its setter, so edits go back into this
                    // page's state, which submit reads.
                    FactoryRegisterDetailLazyContent(
                        auditPassColor,
                        auditUnPassColor,
                        auditingColor,
                        responseData,
                        factoryName,
                        setFactoryName,
                        ImeNext,
                        isReadOnly,
                        setProvinceId,
                        setCityId,
                        setDistrictId,
                        province,
                        city,
                        district,
                        address,
                        setAddress,
                        contact,
                        setContact,
                        mobilephone,
                        setMobilephone,
                        captcha,
                        setCaptcha,
                        clientState,
                        telephone,
                        setTelephone,
                        qq,
                        setQQ,
                        logoUrl,
                        setLogoUri,
                        isShowProductCategoryDialog,
                        categoryText,
                        businessLicenseUrl,
                        setBusinessLicenseUri,
                        isCheckedDisclaimer,
                    )(this)
                }
            }

            // 底部的按钮
            if (!isReadOnly.value) {
                // isReadOnly is also true before the record arrives, because a null status differs
                // from the code, so the button bar only appears once loading is done.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((70 * U.ratio).dp)
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    // All sizes are scaled by U.ratio; for example, 345 at a ratio of 1.0 gives a
                    // 345 dp wide button.
                    Box(
                        modifier = Modifier
                            .size(width = (345 * U.ratio).dp, height = (44 * U.ratio).dp)
                            .background(color = Color(0xFF04A3FC), shape = RoundedCornerShape((22 * U.ratio).dp))
                            .clickable {
                                // This logs every pending validation key and message on each tap.
                                Log.d(
                                    "appsbf",
                                    "formContext: ${
                                        formContext.validateTips.keys.joinToString()
                                    } ${
                                        formContext.validateTips.values.joinToString()
                                    }"
                                )
                                // Form validation is checked before the disclaimer, so a user with
                                // both problems sees only the validation tip.
                                if (formContext.validateTips.isNotEmpty()) {
                                    // 只提示第一条校验信息
                                    formContext.validateTips.firstNotNullOf {
                                        clientState.tip(it.value, Color.White)
                                    }
                                } else if (!isCheckedDisclaimer.value) {
                                    // This tip is shown only when the form is valid and the
                                    // disclaimer box is not checked.
                                    clientState.tip("请同意《免责申明》《隐私协议》", Color.White)
                                } else {
                                    // Submit runs on the client's IO scope with the values
                                    // captured at this tap. Changes made while the upload runs are
                                    // not included.
                                    clientState.launchIO {
                                        // Submit gets the URL setters and responseData so it can
                                        // update them, and isShowNextDialog, which opens the
                                        // resubmit dialog whose confirm goes back a page.
                                        FactoryRegisterDetailSubmit(
                                            logoUri,
                                            businessLicenseUri,
                                            factoryName,
                                            captcha,
                                            contact,
                                            mobilephone,
                                            address,
                                            telephone,
                                            qq,
                                            productCategory,
                                            logoUrl,
                                            businessLicenseUrl,
                                            context,
                                            setLogoUrl,
                                            setBusinessLicenseUrl,
                                            responseData,
                                            province,
                                            city,
                                            district,
                                            isShowNextDialog,
                                        )(this)
                                    }
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // This label and the dialog above use the same wording, because a new
                        // submission replaces the audited record.
                        Text(
                            text = "重新提交",
                            color = Color.White,
                            fontSize = (17 * U.ratio).sp,
                        )
                    }
                }
            }
        }
    }
}


/**
 * The preview renders the page inside DesignPreview. With no navigation argument, detailId is null
 * and no data loads, so it shows the empty read-only layout.
 */
@Preview
@Composable
fun FactoryRegisterDetailPagePreview() {
    DesignPreview {
        FactoryRegisterDetailPage()
    }
}
