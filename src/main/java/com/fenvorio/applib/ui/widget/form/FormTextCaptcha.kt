/*
 * Renders a form row with a title, a text field and a send label that starts a 60-second countdown
 * when tapped. The field's text comes from the value parameter through adaptText and is checked by
 * validateFormText; the result is reported to the form context under key. The deadline is stored
 * in allowClickTime, and an effect keyed on isCountdown refreshes remainder each second until that
 * deadline passes. A caller can end the countdown early by passing a new positive retimeAt, which
 * moves the deadline to the current time and clears isCountdown.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import kotlinx.coroutines.delay

@Composable
fun FormTextCaptcha(
    modifier: Modifier = Modifier,
    title: String = "验证码",
    key: String = title,
    value: String? = null,
    maxLength: Int = 8,
    onValueChange: ((String?) -> Unit)? = null,
    onValidate: ((String?) -> String?)? = null,
    isTrim: Boolean = true,
    isNullable: Boolean = true,
    isRequired: Boolean = false,
    placeholder: String = "请输入",
    retimeAt:Long =0L,
    onClickSend: (() -> Unit)? = null,
) {
    val context = LocalFormContext.current
    // Keyed on value and the normalizing flags, so a change to any of them discards typed text and
    // re-derives it from value.
    var text by remember(value, isTrim, isNullable, maxLength) {
        mutableStateOf(adaptText(value, isTrim, isNullable, maxLength))
    }
    // Because text is a key, the result is recomputed on every text change; a null result counts
    // as no error and shows no tip.
    var validateResult by remember(text, isRequired, isNullable, onValidate) {
        mutableStateOf(validateFormText(text, title, isRequired, isNullable, onValidate))
    }
    // Saveable so the deadline and countdown state survive activity recreation; allowClickTime is
    // an epoch-millisecond deadline.
    var allowClickTime by rememberSaveable { mutableStateOf(0L) }
    var isCountdown by rememberSaveable { mutableStateOf(false) }
    // The starting 60 is replaced by the loop's first pass before the countdown label is read.
    var remainder by rememberSaveable { mutableStateOf(60) }
    val showText by remember(isCountdown, remainder)   {
        derivedStateOf {
            if (isCountdown) {
                "${remainder}s"
            } else {
                "获取验证码"
            }
        }
    }
    val showValidateTip by context.isShowValidateTip.collectAsState()
    // Registers this field's current validation result with the form under key.
    context.ValidateEffect(key, validateResult, title)
    // Saved so that, after recreation, the effect rerunning with an unchanged retimeAt does not
    // reset the countdown a second time.
    var handledRetimeAt by rememberSaveable { mutableStateOf(0L) }
    LaunchedEffect(retimeAt){
        // The default 0 never triggers a reset; each distinct positive retimeAt resets once.
        if(retimeAt> 0 && retimeAt != handledRetimeAt){
            handledRetimeAt = retimeAt
            allowClickTime = System.currentTimeMillis()
            isCountdown = false
        }
    }
    // Setting isCountdown to false changes this effect's key, which cancels any running loop.
    LaunchedEffect(isCountdown){
        if(isCountdown){
            var now = System.currentTimeMillis()
            // Refresh the remaining seconds once per second until allowClickTime is reached
            do{
                // Rounds up to whole seconds: a deadline 59500 ms away shows 60s, and one 400 ms
                // away shows 1s.
                remainder = Math.ceil(((allowClickTime-now)/1000f).toDouble()).toInt()
                delay(1000)
                now = System.currentTimeMillis()
            }while (allowClickTime> now)
            isCountdown = false
        }
    }
    // Resyncs text and its validation from value whenever value changes, using the same
    // normalization as user edits.
    LaunchedEffect(value) {
        text = adaptText(value, isTrim, isNullable, maxLength)
        validateResult = validateFormText(text, title, isRequired, isNullable, onValidate)
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val baseline = Alignment.CenterVertically
        Row(
            modifier = modifier
                .padding(horizontal = (10 * U.ratio).dp, vertical = (5 * U.ratio).dp)
                .fillMaxWidth()
                .height((50 * U.ratio).dp)
                .background(
                    Color.White,
                    RoundedCornerShape((5 * U.ratio).dp)
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = baseline
        ) {
            Box(
                modifier = Modifier.fillMaxHeight().width((127.5f * U.ratio).dp),
                contentAlignment = Alignment.CenterStart
            ) {
                if (isRequired) Text(
                    text = "*",
                    modifier = Modifier.padding(start = (10 * U.ratio).dp),
                    color = Color(0xFFEB3C3C),
                    fontSize = (15 * U.ratio).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = title,
                    modifier = Modifier.padding(start = (21.5f * U.ratio).dp),
                    color = Color(0xFF4F4F4F),
                    fontSize = (15 * U.ratio).sp,
                    fontWeight = FontWeight.Medium
                )
            }
            val style = TextStyle(
                fontSize = (15 * U.ratio).sp,
                color = Color(0xFF999999),
            )
            val modifier2 = Modifier.padding(end = (15 * U.ratio).dp).weight(1f)
            // Each edit is normalized before it is stored, then validated, and the parent receives
            // the normalized text rather than the raw input.
            BasicTextField(
                value = text ?: "",
                onValueChange = {
                    text = adaptText(it, isTrim, isNullable, maxLength)
                    validateResult = validateFormText(text, title, isRequired, isNullable, onValidate)
                    Log.d("applib", "FormTextInput: $text")
                    onValueChange?.invoke(text)
                },
                modifier = modifier2,
                singleLine = false,
                textStyle = style,
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart,modifier = Modifier.fillMaxWidth()) {
                        // The placeholder is drawn beneath the inner field only when text is null
                        // or empty.
                        if (text.isNullOrEmpty()) Text(
                            text = placeholder,
                            color = Color(0xFFD2D2D2),
                            fontSize = (15 * U.ratio).sp
                        )
                        innerTextField()
                        // The send label is drawn inside the decoration box, aligned to the end of
                        // the same area as the input.
                        Text(text = showText, modifier = Modifier.align(Alignment.CenterEnd).clickable {
                            // Taps during a countdown are ignored, so onClickSend cannot fire
                            // again before the deadline or a retimeAt reset.
                            if(!isCountdown){
                                // 60 * 1_000 = 60000 ms, so the countdown starts at 60s.
                                allowClickTime = System.currentTimeMillis() + 60 * 1_000
                                isCountdown = true
                                onClickSend?.invoke()
                            }
                        },color = Color(0xFF009EF6))
                    }
                }
            )
        }
        val localValidateResult = validateResult
        // The tip appears only when the form context has turned tips on and there is a non-null
        // error message.
        if (showValidateTip && localValidateResult != null) {
            Text(
                text = localValidateResult,
                modifier = Modifier.padding(
                    start = (10 * U.ratio).dp,
                    end = (10 * U.ratio).dp,
                    top = (2 * U.ratio).dp,
                    bottom = (5 * U.ratio).dp
                ),
                fontSize = (12 * U.ratio).sp,
                color = Color(0xFFFF6565)
            )
        }
    }
}
/**
 * Preview of the field with all default arguments inside DesignPreview.
 */
@Composable
fun FormTextCaptchaPreview() {
    DesignPreview {
        FormTextCaptcha()
    }
}
