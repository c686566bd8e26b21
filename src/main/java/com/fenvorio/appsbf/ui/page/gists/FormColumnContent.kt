/*
 * Builds the rows of a personal settings form inside a column: avatar, username, mobile number,
 * WeChat binding, email, notifications, cache and version. Each row reads its value from a
 * MutableState the caller owns, so changing that state recomposes the row. Each click goes to a
 * handler object, and most of these are built with the shared client state.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.widget.form.FormIconInput
import com.fenvorio.applib.ui.widget.form.FormLineButton

@Composable
internal fun ColumnScope.FormColumnContent(
    avatarState: MutableState<String?>,
    clientState: ClientState,
    context: Context,
    usernameState: MutableState<String?>,
    mobilephoneState: MutableState<String?>,
    isWeChatState: MutableState<Boolean>,
    emailState: MutableState<String?>
) {
    // Unlike the other handlers, the avatar handler receives avatarState itself, together with the
    // context.
    FormIconInput(
        title = "个人头像",
        pictureUrl = avatarState.value,
        onPictureChange = PersonSettingAvatarPicked(
            clientState = clientState,
            context = context,
            avatarState = avatarState
        )
    )

    FormLineButton(
        title = "用户名称",
        value = usernameState.value,
        onClicked = PersonSettingUsernameClick(
            clientState = clientState
        )
    )

    FormLineButton(
        title = "手机号码",
        value = mobilephoneState.value,
        tail = if(mobilephoneState.value == null) {
            null
        }else{
            "更换号码"
        },
        onClicked = PersonSettingOldMobileClick(
            clientState = clientState
        )
    )

    // WeChat is a plain Boolean, so the row always shows a bound or unbound label, with a change
    // tail only when bound. PersonSettingWeChatBindClick is passed as is, not constructed, so it
    // gets no client state.
    FormLineButton(
        title = "微信",
        value = if(isWeChatState.value) "已绑定" else "未绑定",
        tail = if(isWeChatState.value) "更换微信" else null,
        onClicked = PersonSettingWeChatBindClick
    )

    FormLineButton(
        title = "邮箱",
        value = emailState.value,
        onClicked = PersonSettingEmailClick(
            clientState = clientState
        )
    )


    FormLineButton(
        title = "消息通知",
        onClicked = PersonSettingNoticeClick(
            clientState = clientState
        )
    )


    // The click needs the context, because ClearWebCacheAction does nothing unless that context is
    // a MainActivity.
    FormLineButton(
        title = "缓存",
        value = null,
        tail = "清理缓存",
        onClicked = ClearCacheClick(
            clientState = clientState,
            context = context
        )
    )


    // The version is fixed text here, not read from state. The result of the check arrives later
    // as a tip through VersionCheckCallback.
    FormLineButton(
        title = "版本号",
        value = "1.0.50",
        tail = "检查更新",
        onClicked = CheckVersionClick(
            clientState = clientState
        )
    )

}
