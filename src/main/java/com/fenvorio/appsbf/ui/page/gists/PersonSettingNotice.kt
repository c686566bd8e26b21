/*
 * Shows a push notification settings screen with a row for the system notification permission and
 * six switches for single push categories. On first composition, a background load reads the
 * user's push flags from the server and turns each integer into a boolean. Each switch sends only
 * its own flag to the edit call. It updates its local state only when that call returns non-null,
 * so a null result leaves the switch where it was. The system notification state decides whether
 * the hint text or the switches are shown; never both.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.IntentKit
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.adminUserDetail
import com.fenvorio.applib.api.adminUserEdit
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.FormLineStatus
import com.fenvorio.applib.ui.widget.form.FormSwitch

@Composable
fun PersonSettingNotice() {
    val context = LocalContext.current
    val state = LocalClientState.current
    val typography = LocalSbfTypography.current
    // Reads false until the client state's stream first emits, so the hint text, not the switches,
    // shows at first.
    val isReceiveNotice by state.onEnableSystemNoticeChange.subscribeAsState(initial = false)
    // Local copies of the server's push flags. All start false and stay false until the load below
    // succeeds. remember keeps them across recompositions only while this screen stays in
    // composition.
    var isInquiryNotice by remember { mutableStateOf(false) }
    var isSupplementNotice by remember { mutableStateOf(false) }
    var isPurchaseNotice by remember { mutableStateOf(false) }
    var isDeliveryNotice by remember { mutableStateOf(false) }
    var isImNotice by remember { mutableStateOf(false) }
    var isPushLive by remember { mutableStateOf(false) }
    // Load the user's current push settings
    LaunchedEffect(state) {
        // The effect is keyed on the client state, so this load runs again only if that state
        // object changes.
        state.launchIO {
            adminUserDetail()?.also {
                // A missing push block or a missing field counts as 0, and any value above 0
                // counts as on. For example, null gives false and 2 gives true.
                isInquiryNotice = (it.data.push?.isInquiryNotice ?: 0) > 0
                isSupplementNotice = (it.data.push?.isSupplementNotice ?: 0) > 0
                isPurchaseNotice = (it.data.push?.isPurchaseNotice ?: 0) > 0
                isDeliveryNotice = (it.data.push?.isDeliveryNotice ?: 0) > 0
                isImNotice = (it.data.push?.isImNotice ?: 0) > 0
                isPushLive = (it.data.push?.isPushLive ?: 0) > 0
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ScrollLazyColumn(modifier = Modifier.weight(1f).background(Color(0xFFF8F8F8))) {
            item {
                Form {
                    // Clicking only opens the system settings. Any change made there reaches this
                    // screen through the subscribed stream, not from this click.
                    FormLineStatus(title = "接收系统通知", status = isReceiveNotice,
                            onClicked = { IntentKit.gotoSystemNotice(context) })
                    // Each padding value is multiplied by U.ratio before it becomes dp. For
                    // example, a start of 25 with a ratio of 1.2 gives 30.dp.
                    if (!isReceiveNotice) Text(text = "为确保不错过重要的公司咨询，请在手机“设置-通知”功能中\n确认“示例应用”在通知名单中",
                            modifier = Modifier.padding(
                                    start = (25 * U.ratio).dp, end = (30 * U.ratio).dp,
                                    top = (8 * U.ratio).dp, bottom = (12 * U.ratio).dp),
                            color = typography.secondary2.color, fontSize = typography.secondary2.fontSize)
                    // The switches render only inside this branch, so isReadOnly =
                    // !isReceiveNotice always passes false for every switch below.
                    if (isReceiveNotice) {
                        FormSwitch(title = "询价通知", value = isInquiryNotice, isReadOnly = !isReceiveNotice,
                                onValueChange = { newState ->
                                    state.launchIO {
                                        // The boolean goes to the server as 1 or 0, the same
                                        // encoding the load reads back. The local flag changes
                                        // only after the call returns non-null, so the switch
                                        // trails the tap by one round trip.
                                        adminUserEdit(isInquiryNotice = if (newState) 1 else 0)
                                                ?.also { isInquiryNotice = newState }
                                    }
                                })
                        FormSwitch(title = "补样通知", value = isSupplementNotice, isReadOnly = !isReceiveNotice,
                                onValueChange = { newState ->
                                    state.launchIO {
                                        // Same pattern as the inquiry switch: send 1 or 0, then
                                        // update local state on a non-null result.
                                        adminUserEdit(isSupplementNotice = if (newState) 1 else 0)
                                                ?.also { isSupplementNotice = newState }
                                    }
                                })
                        FormSwitch(title = "领单通知", value = isPurchaseNotice, isReadOnly = !isReceiveNotice,
                                onValueChange = { newState ->
                                    state.launchIO {
                                        adminUserEdit(isPurchaseNotice = if (newState) 1 else 0)
                                                ?.also { isPurchaseNotice = newState }
                                    }
                                })
                        FormSwitch(title = "发货通知", value = isDeliveryNotice, isReadOnly = !isReceiveNotice,
                                onValueChange = { newState ->
                                    state.launchIO {
                                        adminUserEdit(isDeliveryNotice = if (newState) 1 else 0)
                                                ?.also { isDeliveryNotice = newState }
                                    }
                                })
                        FormSwitch(title = "聊天消息", value = isImNotice, isReadOnly = !isReceiveNotice,
                                onValueChange = { newState ->
                                    state.launchIO {
                                        // Each call passes only its own named argument, so a
                                        // change here sends nothing for the other five flags.
                                        adminUserEdit(isImNotice = if (newState) 1 else 0)
                                                ?.also { isImNotice = newState }
                                    }
                                })
                        FormSwitch(title = "直播推送", value = isPushLive, isReadOnly = !isReceiveNotice,
                                onValueChange = { newState ->
                                    state.launchIO {
                                        adminUserEdit(isPushLive = if (newState) 1 else 0)
                                                ?.also { isPushLive = newState }
                                    }
                                })
                    }
                }
            }
        }
    }
}

/**
 * Renders the full screen inside DesignPreview, so it also starts the detail load from the effect
 * above.
 */
@Composable
fun PersonSettingNoticePreview() {
    DesignPreview {
        PersonSettingNotice()
    }
}
