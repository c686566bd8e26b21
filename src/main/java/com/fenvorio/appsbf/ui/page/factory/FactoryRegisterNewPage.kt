/*
 * Builds a factory registration screen as a Compose form: each field's value lives in a remembered
 * MutableState and is handed to FactoryRegisterNewPageLazyItem, which renders the inputs and
 * writes back into that same state. A bottom button turns on the form's validation tips, then
 * shows the first tip or a disclaimer reminder, or else launches FactoryRegisterNewPageSubmit on
 * an IO coroutine with all of the state. The submit routine gets isShowNextDialog, so it can open
 * FactoryRegisterNewDialog, whose confirm action navigates back. A product category dialog sits
 * above the form and replaces the selected category list.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.rememberFormContext

@Composable
fun FactoryRegisterNewPage() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    // The client's router is cast here, so it must be a NavController or this line throws
    // ClassCastException.
    val route = clientState.router as NavController
    val routeEntry = route.currentBackStackEntryAsState()
    // Reads the "login" boolean argument of the current back stack entry, and gives false when
    // there is no entry or no arguments; keying remember on the entry rebuilds the derived state
    // after navigation.
    val isLogin = remember(routeEntry.value) { derivedStateOf { routeEntry.value?.arguments?.getBoolean("login") ?: return@derivedStateOf false } }

    val formContext = rememberFormContext()
    val factoryName = remember { mutableStateOf("") }
    val province = remember { mutableStateOf<AdminSundryGetAreasItem?>(null) }
    val city = remember { mutableStateOf<AdminSundryGetAreasItem?>(null) }
    val district = remember { mutableStateOf<AdminSundryGetAreasItem?>(null) }
    val address = remember { mutableStateOf("") }
    val contact = remember { mutableStateOf("") }
    // The mobile phone field starts filled from the debug_login_mobilephone string resource, not
    // empty like the other text fields.
    val mobilephone = remember { mutableStateOf(context.getString(R.string.debug_login_mobilephone)) }
    val captcha = remember { mutableStateOf("") }
    // Telephone and qq start as null rather than an empty string, unlike the other text fields.
    val telephone = remember { mutableStateOf<String?>(null) }
    val qq = remember { mutableStateOf<String?>(null) }

    val logo = remember { mutableStateOf<Uri?>(null) }
    // Starts as an empty list and only changes through the category dialog's onSelect below.
    val productCategory = remember { mutableStateOf<List<AdminSundryGetCategoryItem>>(listOf()) }
    val businessLicense = remember { mutableStateOf<Uri?>(null) }

    val isShowProductCategoryDialog = remember { mutableStateOf(false) }
    // An empty selection shows the placeholder text; two items named A and B give "A,B".
    val categoryText = remember(productCategory.value) {
        derivedStateOf {
            if (productCategory.value.isEmpty()) "请选择"
            else productCategory.value.joinToString(",") { it.name }
        }
    }

    // This is never set to true on this screen; only the submit routine receives it.
    val isShowNextDialog = remember { mutableStateOf(false) }
    val isCheckedDisclaimer = remember { mutableStateOf(false) }

    // The first callback only hides the dialog, while the second routes back before hiding it.
    FactoryRegisterNewDialog(isShowNextDialog.value,
        { isShowNextDialog.value = false },
        { clientState.routeBack(); isShowNextDialog.value = false })
    Box(
        modifier = Modifier
            .imePadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) lets the form fill all height left above the fixed 60dp submit bar.
            Form(
                modifier = Modifier
                    .weight(1f)
                    .background(Color(0xFFF8F8F8)),
                context = formContext
            ) {
                ScrollLazyColumn {
                    // Every field is passed as its MutableState, so edits made inside the item
                    // update this screen's state directly.
                    item { with(FactoryRegisterNewPageLazyItem(
                        factoryName,
                        province,
                        city,
                        district,
                        address,
                        contact,
                        mobilephone,
                        captcha,
                        telephone,
                        qq,
                        logo,
                        isShowProductCategoryDialog,
                        businessLicense,
                        clientState,
                        isLogin,
                        categoryText,
                        isCheckedDisclaimer
                    )) { Content() } }
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp * U.ratio)
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(345.dp * U.ratio, 34.dp * U.ratio)
                        .background(
                            Color(0xFF04A3FC),
                            RoundedCornerShape(22.dp * U.ratio)
                        )
                        .clickable {
                            // Tips are switched on before the checks below, so field errors become
                            // visible even when the click ends with a tip.
                            formContext.isShowValidateTip.value = true // 打开表单验证提示
                            when {
                                // firstNotNullOf calls tip on each validation entry in order and
                                // stops at the first non-null result.
                                formContext.validateTips.isNotEmpty() -> formContext
                                    .validateTips
                                    .firstNotNullOf { clientState.tip(it.value) }


                                // The disclaimer is checked only after every form field has passed
                                // validation.
                                !isCheckedDisclaimer.value -> clientState.tip(
                                    "请同意《免责申明》《隐私协议》",
                                    Color.White
                                )

                                else -> clientState.launchIO {
                                    // FactoryRegisterNewPageSubmit returns a function, which is
                                    // invoked with the launchIO coroutine receiver as its
                                    // argument.
                                    FactoryRegisterNewPageSubmit(
                                        logo,
                                        context,
                                        businessLicense,
                                        factoryName,
                                        captcha,
                                        contact,
                                        mobilephone,
                                        province,
                                        city,
                                        district,
                                        address,
                                        telephone,
                                        qq,
                                        productCategory,
                                        isLogin,
                                        isShowNextDialog
                                    )(this)
                                }

                            }

                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The button label stays fixed and does not change while a submission is
                    // running.
                    Text(
                        text = "提交审核",
                        color = Color.White,
                        fontSize = 14.sp * U.ratio
                    )
                }
            }
        }
        // The dialog is declared after the Column inside the Box and given zIndex 9999 so that it
        // draws above the form; onSelect replaces the whole category list.
        FactoryProductCategoryDialog(
            isShowProductCategoryDialog.value,
            modifier = Modifier.zIndex(9999f),
            selectedItems = productCategory.value,
            onSelect = { productCategory.value = it },
            onClose = { isShowProductCategoryDialog.value = false }
        )
    }
}

/**
 * Renders the full page inside DesignPreview for the IDE preview.
 */
@Preview
@Composable
fun FactoryRegisterNewPagePreview() {
    DesignPreview {
        FactoryRegisterNewPage()
    }
}
