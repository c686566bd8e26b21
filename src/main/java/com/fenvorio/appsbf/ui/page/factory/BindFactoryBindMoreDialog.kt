/*
 * Renders a fixed-width white dialog for binding another factory. It has a header that dismisses
 * on tap, a phone field, a code field with a send-code link and countdown, and a confirm button
 * that hands both typed values to the caller. The two inputs are local Compose state, so they
 * reset whenever the dialog leaves composition. The send cooldown lives in the top-level subject
 * above, so each instance of the dialog reads and writes the same deadline, and the countdown
 * carries over if the dialog is closed and reopened. Confirm is not gated on a code having been
 * sent.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.adminSundrySendSms
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlinx.coroutines.delay

// 在此时间戳之前不能再次发送验证码
val bindFactoryBindMoreDialogLimitSendAt =
    BehaviorSubject.create<Long>()


/**
 * 绑定更多工厂
 */
@Composable
fun BindFactoryBindMoreDialog(
    onConfirm: ((phone: String, code: String) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {

    // The client state is read here, during composition, because composition locals cannot be read
    // inside the click lambda; the send handler later uses it to start the request.
    val clientState = LocalClientState.current
    val sbfTypography = LocalSbfTypography.current
    // Both inputs start empty and are held with remember, so they survive recomposition but not
    // removal of the dialog; confirm receives exactly these strings.
    var factoryPhone by remember { mutableStateOf("") }
    var phoneCode by remember { mutableStateOf("") }

    // Each dimension is a design size multiplied by the same ratio (the 320 width becomes 320 *
    // ratio dp), so the whole layout scales together.
    Column(
        modifier = Modifier
            .width((320 * U.ratio).dp)
            .clip(RoundedCornerShape((15 * U.ratio).dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The whole 48-high header strip is the dismiss target, so tapping the title dismisses
        // just as the close badge does; the badge has no click handler of its own.
        Box(
            modifier = Modifier
                .height((48 * U.ratio).dp)
                .fillMaxWidth()
                .clickable {
                    onDismiss?.invoke()
                },
            contentAlignment = Alignment.Center,
        ) {

            Text(
                text = "绑定更多工厂",
                modifier = Modifier.align(Alignment.Center),
                color = sbfTypography.dialog7Title.color,
                fontSize = sbfTypography.dialog7Title.fontSize,
                fontWeight = sbfTypography.dialog7Title.fontWeight
            )

            // Padding comes before size in the chain, so the 24-unit circle sits 15 units in from
            // the top and end edges instead of being shrunk by the padding.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        end = (15 * U.ratio).dp,
                        top = (15 * U.ratio).dp
                    )
                    .size((24 * U.ratio).dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF5F5F5)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = "close",
                    modifier = Modifier.size((10 * U.ratio).dp),
                    tint = Color(0xFFBBBBBB)
                )
            }

        }

        Text(
            text = "工厂主手机号码",
            modifier = Modifier
                .padding(top = (20 * U.ratio).dp, start = (25 * U.ratio).dp, bottom = (6 * U.ratio).dp)
                .fillMaxWidth(),
            color = sbfTypography.dialog7Label.color,
            fontSize = sbfTypography.dialog7Label.fontSize,
            fontWeight = sbfTypography.dialog7Label.fontWeight
        )

        // The phone field has no filter or keyboard type, so any text can be typed, and it is
        // later passed to the SMS call unchanged.
        BasicTextField(
            value = factoryPhone,
            onValueChange = { factoryPhone = it },
            textStyle = sbfTypography.dialog7Input,
            decorationBox = { cell ->

                Row(
                    modifier = Modifier
                        .padding(horizontal = (25 * U.ratio).dp)
                        .size((270 * U.ratio).dp, (40 * U.ratio).dp)
                        .background(
                            color = Color(0xFFF2F8FB),
                            shape = RoundedCornerShape((22 * U.ratio).dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // weight(1f) gives the text area all the width left in the row; in the code
                    // field this leaves room for the send link at the end.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = (15 * U.ratio).dp),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // The hint is stacked in the same Box under the real text field and is
                        // drawn only while the value is empty, so it vanishes at the first
                        // character.
                        if (factoryPhone.isEmpty()) {
                            Text(
                                text = "请输入",
                                color = sbfTypography.dialog7Input.color,
                                fontSize = sbfTypography.dialog7Input.fontSize
                            )
                        }

                        cell()

                    }

                }

            }
        )

        Text(
            text = "手机验证码",
            modifier = Modifier
                .padding(top = (15 * U.ratio).dp, start = (25 * U.ratio).dp, bottom = (6 * U.ratio).dp)
                .fillMaxWidth(),
            color = sbfTypography.dialog7Label.color,
            fontSize = sbfTypography.dialog7Label.fontSize,
            fontWeight = sbfTypography.dialog7Label.fontWeight
        )

        // The cooldown subscription and countdown are set up inside this field's decoration, so
        // they exist only while the code field is composed.
        BasicTextField(
            value = phoneCode,
            onValueChange = { phoneCode = it },
            textStyle = sbfTypography.dialog7Input,
            decorationBox = { cell ->

                val limitSendAt by bindFactoryBindMoreDialogLimitSendAt.subscribeAsState(0L)
                var sendText by remember { mutableStateOf("发送验证码") }
                // 倒计时显示剩余秒数，到期后恢复按钮文字
                LaunchedEffect(key1 = limitSendAt) {
                    // The effect restarts whenever the shared deadline changes. The loop ends
                    // either by breaking once the deadline has passed or by cancellation when the
                    // field leaves composition or a new deadline arrives.
                    while (true) {
                        val now = System.currentTimeMillis()
                        // Before any emission the subject is read as 0L, which is already in the
                        // past, so the link starts out showing its send label.
                        if (limitSendAt < now) {
                            sendText = "发送验证码"
                            break
                        }
                        // Long division truncates. With 59,999 ms left the label reads 59s, and
                        // with under one second left it reads 0s for one more tick before the next
                        // pass restores the send label.
                        val second = (limitSendAt - now) / 1000
                        sendText = "${second}s"
                        delay(1000)
                    }
                }

                Row(
                    modifier = Modifier
                        .padding(horizontal = (25 * U.ratio).dp)
                        .size((270 * U.ratio).dp, (40 * U.ratio).dp)
                        .background(
                            color = Color(0xFFF2F8FB),
                            shape = RoundedCornerShape((22 * U.ratio).dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = (15 * U.ratio).dp),
                        contentAlignment = Alignment.TopStart
                    ) {

                        if (phoneCode.isEmpty()) {
                            Text(
                                text = "请输入",
                                color = sbfTypography.dialog7Input.color,
                                fontSize = sbfTypography.dialog7Input.fontSize
                            )
                        }

                        cell()

                    }

                    // The link stays tappable during the countdown; the guard in its click handler
                    // ignores taps until the deadline has passed.
                    Text(
                        text = sendText,
                        modifier = Modifier
                            .padding(end = (15 * U.ratio).dp)
                            .clickable {
                                // An empty phone field makes the send link do nothing. Any
                                // non-empty text is sent as typed once the cooldown has passed.
                                if (factoryPhone.isNotEmpty() && limitSendAt < System.currentTimeMillis()) {
                                    // The request runs inside the block handed to launchIO, not in
                                    // the click handler itself.
                                    clientState.launchIO {
                                        // A null result skips the whole also block: nothing is
                                        // passed to tip and no cooldown is set, so the link can be
                                        // tapped again at once.
                                        adminSundrySendSms(
                                            factoryPhone
                                        )?.also {
                                            // The response's msg is handed to tip before the
                                            // cooldown starts.
                                            tip(it.msg)
                                            // The new deadline is now plus 60,000 ms. Pushing it
                                            // to the shared subject restarts the countdown in each
                                            // subscribed dialog, which then shows 60s.
                                            bindFactoryBindMoreDialogLimitSendAt.onNext(System.currentTimeMillis() + 60 * 1000)
                                        }
                                    }
                                }
                            },
                        color = Color(0xFF046CFC),
                        fontSize = sbfTypography.dialog7Input.fontSize,
                        fontWeight = FontWeight.Medium
                    )

                }

            }
        )

        // The confirm button validates nothing. It forwards whatever is in both fields, empty
        // strings included, and leaves closing the dialog to the caller.
        Box(
            modifier = Modifier
                .padding(top = (27.5f * U.ratio).dp, bottom = (25.5f * U.ratio).dp)
                .size((270 * U.ratio).dp, (35 * U.ratio).dp)
                .background(
                    color = Color(0xFF04A3FC),
                    shape = RoundedCornerShape((22 * U.ratio).dp)
                )
                .clickable {
                    onConfirm?.invoke(factoryPhone, phoneCode)
                },
            contentAlignment = Alignment.Center
        ) {

            Text(
                text = "下一步",
                color = sbfTypography.dialog7Button2.color,
                fontSize = sbfTypography.dialog7Button2.fontSize,
                fontWeight = sbfTypography.dialog7Button2.fontWeight,
            )

        }

    }

}

/**
 * Previews the dialog with no callbacks, so its header and confirm taps do nothing there.
 */
@Composable
@Preview
fun BindFactoryBindMoreDialogPreview() {

    DesignPreview {

        BindFactoryBindMoreDialog()

    }

}
