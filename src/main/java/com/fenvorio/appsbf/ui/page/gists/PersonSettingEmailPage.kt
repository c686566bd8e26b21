/*
 * Shows an email-editing screen. On first composition it fetches the admin user's detail on an IO
 * coroutine and copies its email into a local state, which the form input both shows and
 * overwrites as the user types. The top bar's trailing callback sends that value through
 * adminUserEdit. Only on a reply code of 200 does it publish a copy of the cached
 * userSimpleDataSubject value with the new email and then route back. The preview renders the page
 * inside DesignPreview.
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
import androidx.compose.ui.unit.dp

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.adminUserDetail
import com.fenvorio.applib.api.adminUserEdit
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.form.Form
import com.fenvorio.applib.ui.widget.form.FormTextInput
import com.fenvorio.applib.ui.widget.form.validateFormTextInputEmail

@Composable
fun PersonSettingEmailPage() {

    val state = LocalClientState.current

    // Stays null until the detail fetch returns; a null fetch result leaves it unchanged.
    val emailState = remember { mutableStateOf<String?>(null) }

    // Keyed on state, so the fetch reruns only when the client state instance changes, not on
    // every recomposition.
    LaunchedEffect(state) {
        state.launchIO {
            state.adminUserDetail()?.let { detailBean ->
                emailState.value = detailBean.data.email
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8F8F8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PersonSettingTopBar("修改邮箱") {
            state.launchIO {
                adminUserEdit(
                    email = emailState.value
                )?.let {
                    // A null reply or any other code leaves the page open and the cached value
                    // untouched.
                    if (it.code == 200) {
                        // If the subject holds no value yet, nothing is published, but the page
                        // still routes back.
                        userSimpleDataSubject.value?.let { bean ->
                            userSimpleDataSubject.onNext(
                                bean.copy(
                                    email = emailState.value
                                )
                            )
                        }
                        // The back navigation goes through launchMain instead of running directly
                        // in the IO block.
                        launchMain {
                            state.routeBack()
                        }
                    }
                }
            }
        }
        Form(
            modifier = Modifier
                .padding(top = (5 * U.ratio).dp)
                .fillMaxWidth()
                .weight(1f, false)
        ) {
            FormTextInput(
                title = "邮箱",
                value = emailState.value,
                onValueChange = remember(emailState) { { emailState.value = it } },
                onValidate = {
                    validateFormTextInputEmail(it)
                },
                isReadOnly = false,
                isRequired = false
            )
        }
    }
}


@Preview
@Composable
fun PersonSettingEmailPagePreview() {
    DesignPreview {
        PersonSettingEmailPage()
    }
}
