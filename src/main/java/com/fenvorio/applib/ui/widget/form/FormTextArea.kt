/*
 * Builds a multi-line form text field on Jetpack Compose, together with the text helpers it uses.
 * The field keeps its own text state, seeded from the caller's value after trimming, turning empty
 * into null and cutting to maxLength. Each edit runs the same helpers: validateFormText checks
 * that adapted text, and the caller receives it. The result is also handed to LocalFormContext
 * under the field's key. The field shows it as a tip only while that context's flag is on.
 */
package com.fenvorio.applib.ui.widget.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Cuts text to at most maxLength characters; null text or a null limit passes through unchanged,
 * so limitText("abcdef", 3) gives "abc".
 */
fun limitText(text: String?, maxLength: Int?): String? {
    return if (text == null || maxLength == null || text.length <= maxLength) {
        text
    } else {
        text.substring(0, maxLength)
    }
}

/**
 * Trims first and cuts last, so adaptText(" abcd ", true, false, 3) gives "abc"; with isNullable,
 * "  " trims to "" and becomes null.
 */
fun adaptText(text: String?, isTrim: Boolean, isNullable: Boolean, maxLength: Int? = null): String? {
    val trimmed = if (isTrim) text?.trim() else text
    return limitText(if (isNullable && trimmed?.isEmpty() == true) null else trimmed, maxLength)
}

/**
 * With isNullable only null counts as missing, since adaptText has already made "" null; otherwise
 * null and "" both fail. A missing required value returns the title-based message, and onValidate
 * is not called. A present or optional value goes to onValidate, and no callback means valid
 * (null).
 */
fun validateFormText(text: String?, title: String, isRequired: Boolean, isNullable: Boolean, onValidate: ((value: String?) -> String?)? = null): String? {
    return if (isRequired && ((isNullable && text == null) || (!isNullable && (text ?: "").isEmpty()))) {
        "${title}是必填项"
    } else {
        onValidate?.invoke(text)
    }
}

fun validateFormTextInputEmail(text: String?): String? {
    val regex = """\w+@\w+\.(com|net|org)"""
    return if (text == null || regex.toRegex().matchEntire(text) != null) null else "您输入格式错误，请重新输入"
}

@Composable
fun FormTextArea(title: String, modifier: Modifier = Modifier, key: String = title,
                 value: String? = null, maxLength: Int? = null,
                 onValueChange: ((value: String?) -> Unit)? = null,
                 isTrim: Boolean = true, isNullable: Boolean = true, isReadOnly: Boolean = false,
                 isRequired: Boolean = false, placeholder: String = "请输入",
                 keyboardOptions: KeyboardOptions = KeyboardOptions.Default, keyboardActions: KeyboardActions = KeyboardActions.Default) {
    val formContext = LocalFormContext.current
    // Keyed on value and the adapt settings, so a new value from the caller replaces the typed
    // text with its adapted form, such as "  hi  " shown as "hi" when isTrim is set.
    val internalValue = remember(value, isTrim, isNullable, maxLength) { mutableStateOf(adaptText(value, isTrim, isNullable, maxLength)) }
    // Recomputed when the stored text or the required and nullable flags change; the keystroke
    // handler also sets it directly through setValidateResult.
    val (validateResult, setValidateResult) = remember(internalValue.value, isRequired, isNullable) { mutableStateOf(validateFormText(adaptText(internalValue.value, isTrim, isNullable, maxLength), title, isRequired, isNullable)) }
    val isShowValidateTip = formContext.isShowValidateTip.collectAsState()
    // The result goes to the form context on every composition, even when the tip below is hidden.
    formContext.ValidateEffect(key, validateResult, title)
    Column(Modifier.fillMaxWidth()) {
        Column(modifier.padding(horizontal = (U.ratio * 10).dp, vertical = (U.ratio * 5).dp).fillMaxWidth()
            .background(color = Color.White, shape = RoundedCornerShape(size = (U.ratio * 5).dp))) {
            Row(Modifier.height((U.ratio * 35).dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.CenterStart) {
                    if (isRequired) {
                        Text(text = "*", modifier = Modifier.padding(start = (U.ratio * 10).dp),
                            color = Color(0xFFEB3C3C), fontSize = (15 * U.ratio).sp, fontWeight = FontWeight.Bold)
                    }
                    Text(text = title, modifier = Modifier.padding(start = (U.ratio * 21).dp), color = Color(0xFF4F4F4F),
                        fontSize = (U.ratio * 15).sp, fontWeight = FontWeight.Medium)
                }
                if (maxLength != null) {
                    // The counter counts the adapted text, so a typed "ab " with isTrim shows "2 /
                    // 60".
                    Text(text = "${adaptText(internalValue.value, isTrim, isNullable, maxLength)?.length ?: 0} / $maxLength", modifier = Modifier.padding(end = (U.ratio * 15).dp),
                        color = Color(0xFF999999), fontSize = (12 * U.ratio).sp)
                }
            }
            // Each keystroke is cut and stored as typed, so with isTrim a typed trailing space
            // stays visible. Validation then runs on the trimmed and nulled value, and the caller
            // is told last with that value.
            BasicTextField(value = internalValue.value ?: "", onValueChange = {
                internalValue.value = limitText(it, maxLength)
                val adapted = adaptText(internalValue.value, isTrim, isNullable, maxLength)
                setValidateResult(validateFormText(adapted, title, isRequired, isNullable))
                onValueChange?.invoke(adapted)
            }, modifier = Modifier.sizeIn(minHeight = (35 * U.ratio).dp).fillMaxWidth()
                .padding(start = (U.ratio * 21).dp, top = (2.5f * U.ratio).dp, end = (15 * U.ratio).dp, bottom = (11.5f * U.ratio).dp),
                readOnly = isReadOnly, textStyle = TextStyle(color = Color(0xFF999999), fontSize = (15 * U.ratio).sp),
                keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, singleLine = false, decorationBox = {
                if (internalValue.value.isNullOrEmpty()) {
                    // The placeholder is emitted only while the stored text is null or empty,
                    // ahead of the inner field.
                    Text(text = placeholder, color = Color(0xFFD2D2D2), fontSize = (15 * U.ratio).sp)
                }
                it()
            })
        }
        // The tip needs all three: an editable field, the form-wide flag, and a non-null result;
        // the !! is backed by that null check.
        if (!isReadOnly && isShowValidateTip.value && validateResult != null) {
            Text(text = validateResult!!, modifier = Modifier.padding(start = (10 * U.ratio).dp, top = (2 * U.ratio).dp, end = (10 * U.ratio).dp, bottom = (U.ratio * 5).dp),
                color = Color(0xFFFF6565), fontSize = (12 * U.ratio).sp)
        }
    }
}

@Preview
@Composable
fun FormTextAreaPreview() {
    // Each editable sample writes the adapted value back to its own state, which then flows in
    // again as value.
    val formValue1 = remember { mutableStateOf<String?>("示例公司") }
    val formValue2 = remember { mutableStateOf<String?>("名字特别长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长长") }
    DesignPreview {
        Form {
            FormTextArea(title = "用户名称", value = formValue1.value, maxLength = 60, onValueChange = { formValue1.value = it}, isRequired = true)
            FormTextArea(title = "用户名称", value = formValue2.value, maxLength = 60, onValueChange = { formValue2.value = it }, isRequired = true)
            // Required with "" adapts to null, so this field starts with the required message.
            FormTextArea(title = "用户名称", value = "", maxLength = 60, isRequired = true)
            // Not required and without onValidate, so this empty field validates as null.
            FormTextArea(title = "用户名称", value = "", maxLength = 60)
            // Read-only still reports the error to the form context but never draws the tip.
            FormTextArea(title = "用户名称", value = "", maxLength = 60, isRequired = true, isReadOnly = true)
            FormTextArea(title = "用户名称", value = "AAAAA", maxLength = 60, isRequired = true, isReadOnly = true)
        }
    }
}
