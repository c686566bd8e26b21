/*
 * Renders one labelled, single-line text field inside a form and keeps a validation message in
 * step with its text. The caller's value seeds a local text state, which is rebuilt and reset
 * whenever value changes. Each edit updates that state, recomputes the message and passes an
 * adapted string back through onValueChange. The message is handed to the surrounding form context
 * under key. It is shown below the field only when that context's isShowValidateTip flow is true
 * and the field is editable, and a preview lays out several flag combinations.
 */
package com.fenvorio.applib.ui.widget.form

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * The displayed text and the reported value can differ: on each keystroke text.value keeps
 * limitText of the raw input, while validation and onValueChange receive adaptText of that, so the
 * field keeps showing what was typed. The local state survives recomposition while value and the
 * adapting flags stay the same, so a parent that ignores onValueChange still sees the edit on
 * screen but never gets it back as value. key defaults to title.
 */
@Composable
fun FormTextInput(
    title: String,
    modifier: Modifier = Modifier,
    key: String = title,
    value: String? = null,
    maxLength: Int? = null,
    onValueChange: ((String?) -> Unit)? = null,
    onValidate: ((String?) -> String?)? = null,
    isTrim: Boolean = true,
    isNullable: Boolean = true,
    isRequired: Boolean = false,
    isReadOnly: Boolean = false,
    canClear: Boolean = false,
    placeholder: String = "请输入",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // Read from the composition; it supplies the tip flow and the ValidateEffect used below.
    val context = LocalFormContext.current

    // 默认值初始化
    val text = remember(value, isTrim, isNullable, maxLength) {
        // Keyed on value and the adapting flags, so changing any of them discards local edits and
        // starts again from the adapted value; remember only runs this block on first composition
        // or on a key change.
        mutableStateOf(adaptText(value, isTrim, isNullable, maxLength))
    }

    // 验证信息
    val validateMsg = remember(text.value, isRequired, isNullable, onValidate) {
        // Because text.value is itself a key, this message is rebuilt whenever the text changes,
        // and the text is adapted first since text.value may hold raw typed input.
        mutableStateOf(validateFormText(adaptText(text.value, isTrim, isNullable, maxLength), title, isRequired, isNullable, onValidate))
    }

    // 默认值变换，同步变换
    LaunchedEffect(value) {
        // Runs after composition each time value changes, including the first time, so text and
        // message end up matching the latest value even after remember has just recreated them.
        text.value = adaptText(value, isTrim, isNullable, maxLength)
        // text.value was adapted on the line above, so it is validated as is here rather than
        // adapted a second time.
        validateMsg.value = validateFormText(text.value, title, isRequired, isNullable, onValidate)
    }

    // 异步显示
    val isShowValidateTip by context.isShowValidateTip.collectAsState()

    // 有效性计算
    context.ValidateEffect(key, validateMsg.value, title)

    // The outer Column always takes full width; the caller's modifier goes on the row below, so
    // the tip line sits outside it.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The row has a fixed height and a white rounded background; the title box has a fixed
        // width and the text field takes all the remaining width through weight(1f).
        Row(
            modifier = modifier
                .padding(horizontal = (U.ratio * 10).dp, vertical = (U.ratio * 5).dp)
                .fillMaxWidth()
                .height((50 * U.ratio).dp)
                .background(Color.White, RoundedCornerShape((U.ratio * 5).dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // 义务及标题
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width((127.5f * U.ratio).dp),
                contentAlignment = Alignment.CenterStart
            ) {

                // The star and the title share one Box aligned to CenterStart, so both start from
                // the same edge; the title's larger start padding leaves the gap where the star is
                // drawn.
                if (isRequired) {
                    Text(
                        text = "*",
                        modifier = Modifier.padding(start = (U.ratio * 10).dp),
                        fontSize = (15 * U.ratio).sp,
                        color = Color(0xFFEB3C3C),
                        fontWeight = FontWeight.Bold
                    )
                }

                Text(
                    text = title,
                    modifier = Modifier.padding(start = (21.5f * U.ratio).dp),
                    fontSize = (U.ratio * 15).sp,
                    color = Color(0xFF4F4F4F),
                    fontWeight = FontWeight.Medium
                )

            }

            //  文本输入框
            BasicTextField(
                value = text.value ?: "",
                onValueChange = {
                    text.value = limitText(it, maxLength)
                    val adapted = adaptText(text.value, isTrim, isNullable, maxLength)

                    validateMsg.value =
                        validateFormText(adapted, title, isRequired, isNullable, onValidate)

                    Log.d("applib", "FormTextInput: $adapted")
                    onValueChange?.invoke(adapted)
                },
                modifier = Modifier
                    .padding(end = (15 * U.ratio).dp)
                    .weight(1f),
                textStyle = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = (15 * U.ratio).sp
                ),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = true,
                readOnly = isReadOnly,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentAlignment = Alignment.CenterStart
                    ) {


                        // 默认文本
                        if (text.value.isNullOrEmpty()) {
                            // Shown when the text is null or empty; innerTextField is then drawn
                            // over it in the same Box, so the hint disappears as soon as a
                            // character is entered.
                            Text(
                                text = placeholder,
                                color = Color(0xFFD2D2D2),
                                fontSize = (15 * U.ratio).sp,
                            )
                        }

                        // 显示内容
                        innerTextField()

                        // 清除按钮
                        if (canClear) {
                            // Aligned to the end of the same Box as the text and drawn whenever
                            // canClear is set, including when isReadOnly is true.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .size((18 * U.ratio).dp)
                                    .background(
                                        color = Color(0xFFF1F1F1),
                                        shape = CircleShape
                                    )
                                    .clickable {
                                        // Clearing only notifies the caller and does not reset
                                        // text.value, so the field empties only once the parent
                                        // passes the new value back in. With isNullable the caller
                                        // receives null, otherwise an empty string; with no
                                        // onValueChange the click does nothing.
                                        onValueChange?.invoke(if (isNullable) null else "")
                                    },
                                contentAlignment = Alignment.Center
                            ) {

                                Icon(
                                    painter = painterResource(R.drawable.ic_close),
                                    contentDescription = "清除",
                                    modifier = Modifier.size((8.14f * U.ratio).dp),
                                    tint = Color(0xFF707070)
                                )
                            }
                        }
                    }
                },
            )

        }

        // 验证信息
        if (!isReadOnly && isShowValidateTip) {
            // A null message means the text passed, and nothing is shown; otherwise it is the
            // message last computed, from typing or from a change of value.
            validateMsg.value?.also {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(
                            start = (10 * U.ratio).dp,
                            top = (2 * U.ratio).dp,
                            end = (10 * U.ratio).dp,
                            bottom = (5 * U.ratio).dp,
                        ),
                    fontSize = (12 * U.ratio).sp,
                    color = Color(0xFFFF6565)
                )
            }
        }
    }
}


/**
 * Composes eight inputs inside Form, all with the same title and the default key.
 */
@Preview
@Composable
fun FormTextInputPreview() {
    // Shared by the first two inputs, so text typed into the editable second one is written back
    // here and also appears in the read-only first one.
    val text = remember {
        mutableStateOf<String?>("user@mail.example")
    }
    DesignPreview {
        Form {
            FormTextInput(
                title = "邮件",
                value = text.value,
                onValueChange = { text.value = it },
                onValidate = { validateFormTextInputEmail(it) },
                isReadOnly = true
            )

            FormTextInput(
                title = "邮件",
                value = text.value,
                onValueChange = { text.value = it },
                onValidate = { validateFormTextInputEmail(it) }
            )

            // With no onValueChange, edits stay in the input's own state, because value stays ""
            // and never resets it.
            FormTextInput(
                title = "邮件",
                value = "",
                onValidate = { validateFormTextInputEmail(it) }
            )

            FormTextInput(
                title = "邮件",
                value = "",
                onValidate = { validateFormTextInputEmail(it) },
                isRequired = true
            )

            // Differs from the previous input only by isNullable = false, to compare how an empty
            // required value is validated.
            FormTextInput(
                title = "邮件",
                value = "",
                onValidate = { validateFormTextInputEmail(it) },
                isNullable = false,
                isRequired = true
            )

            // A value with no '@', to show the email validator's message on a required field.
            FormTextInput(
                title = "邮件",
                value = "1111.bbbb",
                onValidate = { validateFormTextInputEmail(it) },
                isRequired = true
            )

            // Adds the clear button; since there is no onValueChange, clicking it leaves the text
            // as it is.
            FormTextInput(
                title = "邮件",
                value = "1111.bbbb",
                onValidate = { validateFormTextInputEmail(it) },
                isRequired = true,
                canClear = true
            )

            // Read-only with canClear: the clear button is still drawn, but the validation tip
            // line is hidden.
            FormTextInput(
                title = "邮件",
                value = "1111.bbbb",
                onValidate = { validateFormTextInputEmail(it) },
                isRequired = true,
                isReadOnly = true,
                canClear = true
            )


        }
    }
}
