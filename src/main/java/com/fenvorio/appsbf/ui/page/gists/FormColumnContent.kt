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
    avatarState: MutableState<String>,
    clientState: ClientState,
    context: Context,
    usernameState: MutableState<String>,
    mobilephoneState: MutableState<String?>,
    isWeChatState: MutableState<Boolean>,
    emailState: MutableState<String>
) {
    // The context and avatar state go to AvatarInputChange so it can write back the new value.
    FormIconInput(
        title = "个人头像",
        value = avatarState.value,
        onValChange = AvatarInputChange(
            clientState = clientState,
            context = context,
            avatarState = avatarState
        )
    )

    FormLineButton(
        title = "用户名称",
        value = usernameState.value,
        shadeBottom = true,
        onClick = UsernameClick(
            clientState = clientState
        )
    )

    FormLineButton(
        title = "手机号码",
        value = mobilephoneState.value,
        btnText = if(mobilephoneState.value == null) {
            null
        }else{
            "更换号码"
        },
        shadeBottom = true,
        onClick = MobilephoneClick(
            clientState = clientState
        )
    )

    FormLineButton(
        title = "微信",
        value = if(isWeChatState.value) "已绑定" else "未绑定",
        btnText = if(isWeChatState.value) "更换微信" else null,
        onClick = WeChatClick()
    )

    FormLineButton(
        title = "邮箱",
        value = emailState.value,
        onClick = EmailClick(
            clientState = clientState
        )
    )


    FormLineButton(
        title = "消息通知",
        onClick = MessageNotifyClick(
            clientState = clientState
        )
    )


    FormLineButton(
        title = "缓存",
        value = null,
        btnText = "清理缓存",
        onClick = ClearCacheClick(
            clientState = clientState,
            context = context
        )
    )


    FormLineButton(
        title = "版本号",
        value = "1.0.50",
        btnText = "检查更新",
        onClick = CheckVersionClick(
            clientState = clientState
        )
    )

}
