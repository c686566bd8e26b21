/*
 * Wraps the settings rows in the library Form so they fit as one item of a lazy list. It passes
 * all seven arguments straight through to FormColumnContent unchanged.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.widget.form.Form

@Composable
internal fun LazyItemScope.FormItemContent(
    avatarState: MutableState<String?>,
    clientState: ClientState,
    context: Context,
    usernameState: MutableState<String?>,
    mobilephoneState: MutableState<String?>,
    isWeChatState: MutableState<Boolean>,
    emailState: MutableState<String?>
) {
    // FormColumnContent is an extension on ColumnScope, so it can only be called inside a lambda
    // that supplies that scope, which Form's content lambda does here.
    Form(
        content = {
            FormColumnContent(
                avatarState = avatarState,
                clientState = clientState,
                context = context,
                usernameState = usernameState,
                mobilephoneState = mobilephoneState,
                isWeChatState = isWeChatState,
                emailState = emailState
            )
        }
    )
}
