/*
 * Lets the user edit their nickname. On entry, a LaunchedEffect fetches the user detail on an IO
 * coroutine and writes the nickname into a nullable state, which the text input both shows and
 * updates. Saving sends that state through adminUserEdit. Only a response with code 200 updates
 * the cached userSimpleDataSubject and routes back. The preview renders the page inside
 * DesignPreview.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.adminUserDetail
import com.fenvorio.applib.api.adminUserEdit
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.FormTextInput

@Composable
internal fun PersonSettingUsernamePage() {
    val clientState = LocalClientState.current
    // Holds null until the fetch completes, so the input shows null until then and a save made
    // before loading sends null.
    val username = remember { mutableStateOf<String?>(null) }
    // Load the current nickname into the input field
    LaunchedEffect(clientState) {
        clientState.launchIO {
            // When adminUserDetail yields null, the state keeps its current value.
            clientState.adminUserDetail()?.let { resp ->
                username.value = resp.data.nickname
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8F8F8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PersonSettingTopBar(
            title = "修改用户名称",
            onClickSave = {
                // Save the nickname, update the cached user data and go back
                clientState.launchIO {
                    // A null response or any code other than 200 leaves the page open with the
                    // edit unsaved.
                    adminUserEdit(username.value)
                        ?.let {
                            if (it.code == 200) {
                                // The cached user is copied only when the subject already holds a
                                // value; otherwise nothing is emitted, but the page still routes
                                // back.
                                userSimpleDataSubject.value?.let { userSimpleData ->
                                    userSimpleDataSubject.onNext(userSimpleData.copy(nickname = username.value))
                                }
                                launchMain {
                                    clientState.routeBack()
                                }
                            }
                        }
                }
            }
        )
        Form(
            modifier = Modifier
                .padding(top = Dp(5 * U.ratio))
                .fillMaxWidth()
                .weight(1f, fill = false),
        )
        {
            FormTextInput(
                title = "用户名称",
                value = username.value,
                onValueChange = { username.value = it },
                canClear = true,
            )
        }
    }
}

@Preview
@Composable
internal fun PersonSettingUsernamePagePreview() {
    DesignPreview {
        PersonSettingUsernamePage()
    }
}
