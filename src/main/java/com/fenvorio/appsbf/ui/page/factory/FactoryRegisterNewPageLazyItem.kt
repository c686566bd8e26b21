/*
 * Draws the factory registration form as the content of one lazy-list item. The class holds no
 * form data of its own: every value is a `MutableState` or `State` passed in by the caller. Each
 * input reads `.value` and writes back through a listener object or a lambda, so the caller owns
 * the entered data and decides when to read or submit it. Work beyond plain input goes through
 * `clientState`: the captcha send, the tip for a blank phone number and opening the two agreement
 * documents.
 */
package com.fenvorio.appsbf.ui.page.factory

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.form.FormAreaPicker
import com.fenvorio.applib.ui.widget.form.FormLineButton
import com.fenvorio.applib.ui.widget.form.FormPictureInput
import com.fenvorio.applib.ui.widget.form.FormTextArea
import com.fenvorio.applib.ui.widget.form.FormTextCaptcha
import com.fenvorio.applib.ui.widget.form.FormTextInput
import com.fenvorio.appsbf.R

/**
 * Holding the caller's state objects, not copies of their values, means any write from here or
 * from the caller recomposes the form with the new value.
 */
internal class FactoryRegisterNewPageLazyItem(
    private val factoryName: MutableState<String>,
    private val province: MutableState<AdminSundryGetAreasItem?>,
    private val city: MutableState<AdminSundryGetAreasItem?>,
    private val district: MutableState<AdminSundryGetAreasItem?>,
    private val address: MutableState<String>,
    private val contact: MutableState<String>,
    private val mobilephone: MutableState<String>,
    private val captcha: MutableState<String>,
    private val telephone: MutableState<String?>,
    private val qq: MutableState<String?>,
    private val logo: MutableState<Uri?>,
    private val isShowProductCategoryDialog: MutableState<Boolean>,
    private val businessLicense: MutableState<Uri?>,
    private val clientState: ClientState,
    private val isLogin: State<Boolean>,
    private val categoryText: State<String>,
    private val isCheckedDisclaimer: MutableState<Boolean>,
) {

    /**
     * As an extension on `LazyItemScope`, `Content` can only be called with that receiver, such as
     * inside an `item` block of a lazy list.
     */
    @Composable
    fun LazyItemScope.Content() {
        FormTextArea(
            title = "工厂名称",
            value = factoryName.value,
            maxLength = 60,
            onValueChange = FactoryNameListener(factoryName),
            isRequired = true,
        )
        // One callback assigns all three levels together, so province, city and district always
        // come from the same pick.
        FormAreaPicker(
            title = "所在地区",
            province = province.value,
            city = city.value,
            district = district.value,
            isRequired = true,
            onPick = { p, c, d ->
                province.value = p
                city.value = c
                district.value = d
            },
        )
        FormTextArea(
            title = "详细地址",
            value = address.value,
            maxLength = 150,
            onValueChange = AddressListener(address),
            isRequired = true,
        )
        FormTextInput(
            title = "主联系人",
            value = contact.value,
            onValueChange = ContactListener(contact),
            isRequired = true,
        )
        FormTextInput(
            title = "联系手机",
            value = mobilephone.value,
            onValueChange = MobilephoneListener(mobilephone),
            isRequired = true,
        )
        // The resend time is remembered inside this composable rather than held by the caller, so
        // it is lost whenever this item leaves composition, while every other field lives in
        // caller-owned state. A failed send stamps it, which resets the countdown.
        val captchaCountState = remember { mutableStateOf(0L) }
        // `retimeAt` is read from `captchaCountState`, and that same state object is passed to
        // `SendSmsAction`, which links the send and the countdown.
        FormTextCaptcha(
            value = captcha.value,
            onValueChange = CaptchaListener(captcha),
            isRequired = true,
            retimeAt = captchaCountState.value,
            onClickSend = {
                if (mobilephone.value.isBlank()) {
                    // `isBlank` rejects both an empty value and a whitespace-only one such as "
                    // ": the tip is shown and no action is built. Any other non-blank text goes on
                    // to the send, with no format check here.
                    clientState.tip("无效手机号")
                    return@FormTextCaptcha
                }

                SendSmsAction(clientState, mobilephone, isLogin, captchaCountState)()
            },
        )

        // These optional fields have no `isRequired` flag and no listener object, so their input
        // goes straight into the nullable state.
        FormTextInput(
            title = "联系电话",
            value = telephone.value,
            onValueChange = { telephone.value = it },
        )
        FormTextInput(
            title = "QQ",
            value = qq.value,
            onValueChange = { qq.value = it },
        )

        // Only a change callback is given and no current value is passed, so `logo` is linked to
        // this input only through `LogoListener`.
        FormPictureInput(
            title = "工厂LOGO",
            onPictureChange = LogoListener(logo),
        )

        // This only flips the dialog flag, so a second click hides the dialog again.
        // `categoryText` is read-only here, so the chosen categories are set elsewhere.
        FormLineButton(
            title = "主营产品",
            value = categoryText.value,
            onClicked = { isShowProductCategoryDialog.value = !isShowProductCategoryDialog.value },
        )

        // As with the logo, the license picture reaches `businessLicense` only through its
        // listener.
        FormPictureInput(
            title = "营业执照",
            onPictureChange = BusinessLicenseListener(businessLicense),
        )

        // Disclaimer / privacy agreement row
        Row(
            modifier = Modifier
                .width((320 * U.ratio).dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `clickable` comes after `size`, so only the 14-unit circle takes taps and the end
            // padding does not. When unchecked, the border draws an empty ring.
            Box(
                modifier = Modifier
                    .padding(end = (10 * U.ratio).dp)
                    .border(
                        width = (1 * U.ratio).dp,
                        color = Color(0xFFD2D2D2),
                        shape = CircleShape,
                    )
                    .size((14f * U.ratio).dp)
                    .clickable { isCheckedDisclaimer.value = !isCheckedDisclaimer.value },
                contentAlignment = Alignment.Center,
            ) {
                // The check image is the same size as the circle and is drawn only while the flag
                // is true.
                if (isCheckedDisclaimer.value) {
                    Image(
                        modifier = Modifier.size((14f * U.ratio).dp),
                        painter = painterResource(id = R.drawable.ic_checkbox_yes),
                        contentDescription = "yes",
                    )
                }
            }
            // The lead-in text has no click handler, so only the two titles after it open
            // anything.
            Text(
                text = "我已阅读并同意",
                color = Color(0xFF999999),
                fontSize = (13 * U.ratio).sp,
            )
            Text(
                modifier = Modifier
                    .clickable {
                        // A new action is built on each tap and invoked at once, and none is kept
                        // between clicks.
                        OpenDisclaimerAction(clientState)()
                    },
                text = "《免责声明》",
                color = Color(0xFF04A3FC),
                fontSize = (13 * U.ratio).sp,
            )
            Text(
                modifier = Modifier
                    .clickable {
                        // Works the same way as the disclaimer link but opens the privacy
                        // document.
                        OpenPrivacyAction(clientState)()
                    },
                text = "《隐私协议》",
                color = Color(0xFF04A3FC),
                fontSize = (13 * U.ratio).sp,
            )
        }
        // Adds space below the agreement row, which ends this item.
        Spacer(
            modifier = Modifier.height((10 * U.ratio).dp)
        )
    }
}
