/*
 * Holds one shared composable lambda that stacks three LoginInputField instances in a Column,
 * backed by two remembered text states that start filled.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.fenvorio.appsbf.R

internal object ComposableSingletonsLoginInputFieldKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    var phone by remember  { mutableStateOf("1234567889") }
    var code by remember  { mutableStateOf("12312") }
    Column {
      // onValueChange writes the typed text into the remembered phone state; without that write
      // the field would keep showing the old value.
      LoginInputField(
      value = phone,
      onValueChange = {
        phone = it
      },
      placeholder = "请输入手机号码",
      iconId = R.drawable.ic_login_user
      )
      LoginInputField(
      value = code,
      onValueChange = {
        code = it
      },
      placeholder = "请输入6位验证码",
      iconId = R.drawable.ic_login_lock,
      tailText = "获取验证码"
      )
      // This field shares the code state with the field above, so typing in either updates both;
      // only the tail text and its gray tail color differ.
      LoginInputField(
      value = code,
      onValueChange = {
        code = it
      },
      placeholder = "请输入6位验证码",
      iconId = R.drawable.ic_login_lock,
      tailText = "60秒后再发送",
      tailColor = Color.Gray
      )
    }
  }
}
