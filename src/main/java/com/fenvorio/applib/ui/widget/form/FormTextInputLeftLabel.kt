/*
 * Draws a form field with a title label above a multiline text input, plus a validation message
 * below the white card. The input text is held in local state, seeded from the caller's value.
 * Each edit is passed through adaptText, checked by validateFormText, and the adapted text is sent
 * to the caller. The current result is reported to the enclosing form context under an item key.
 * The message only appears once that context's tip flag becomes true.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
 * The key defaults to the title, so two fields with the same title report under one key unless a
 * key is passed. The value is only the starting text, because edits live in local state.
 */
@Composable
fun FormTextInputLeftLabel(
    title : String,
    modifier : Modifier = Modifier,
    key : String = title,
    value : String? = null,
    onValueChange : ((String?)-> Unit)? = null,
    isTrim : Boolean = true,
    isNullable : Boolean = true,
    isRequired : Boolean = false,
    placeholder : String = "请输入",
){
    val formContext = LocalFormContext.current
    // Keyed on value and the adapt flags, so a new value from the caller replaces whatever was
    // typed, while recompositions with the same value keep the edit.
    var text by remember(value,isTrim,isNullable){
        mutableStateOf(adaptText(value,isTrim,isNullable))
    }
    // Keyed on text, so the result is recomputed when text changes. The edit handler below also
    // assigns it directly for the same new text.
    var validateResult by remember(text,isRequired,isNullable){
        mutableStateOf(validateFormText(adaptText(text,isTrim,isNullable),title,isRequired,isNullable))
    }
    // Collected as Compose state, so a change to the form's flag recomposes this field and shows
    // or hides its message.
    val isShowTipText by formContext.isShowValidateTip.collectAsState()

    // Called on each composition with the latest result, so the form context sees this item's
    // current result under its key.
    formContext.ValidateEffect(
        itemKey = key,
        validateResult = validateResult,
        title = title
    )

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier shapes only the white rounded card. The outer column stays full
        // width and holds both the card and the message under it.
        Column(
            modifier = modifier
                .padding(horizontal = (U.ratio*10f).dp, vertical = (U.ratio*5f).dp)
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape((U.ratio*5f).dp)
                )
        ) {
            Row(
                modifier = Modifier
                    .height((U.ratio*35f).dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.CenterStart
                ){
                    // Both texts share one start-aligned Box, the asterisk at 10 start padding and
                    // the title at 21. The star therefore sits left of the title, and the title
                    // keeps its place whether or not the field is required.
                    if (isRequired){
                        Text(
                            text = "*",
                            modifier = Modifier
                                .padding(start = (U.ratio*10f).dp),
                            fontSize = (15*U.ratio).sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFFEB3C3C),
                        )
                    }
                    Text(
                        text = title,
                        modifier = Modifier
                            .padding(start = (U.ratio*21f).dp),
                        fontSize = (U.ratio*15f).sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF4F4F4F)
                    )
                }
            }


            // Text can be null when adaptText returns null, so an empty string is shown instead.
            // The handler stores the raw input so the field shows what was typed, while the
            // adapted form is validated and sent to the caller.
            BasicTextField(
                value = text?:"",
                onValueChange = {
                    text = it
                    val adapted = adaptText(it,isTrim,isNullable)
                    validateResult = validateFormText(adapted,title,isRequired,isNullable)
                    onValueChange?.invoke(adapted)
                },
                modifier = Modifier
                    .sizeIn(minHeight = (35f*U.ratio).dp)
                    .fillMaxWidth()
                    .padding(
                        start =  (21f*U.ratio).dp,
                        top = (2.5f*U.ratio).dp,
                        end =  (U.ratio*15f).dp,
                        bottom = (11.5f*U.ratio).dp
                    ) ,
                textStyle = TextStyle(
                    color = Color(0xFF999999),
                    fontSize = (U.ratio*15f).sp
                ),
                singleLine = false,
                decorationBox = { innerTextField->
                    if (text.isNullOrEmpty()){
                        // Shown only while text is null or empty, so typing a character hides it.
                        Text(
                            text = placeholder,
                            color = Color(0xFFD2D2D2),
                            fontSize = (15*U.ratio).sp,
                        )
                    }
                    innerTextField()
                }
            )

        }

        // A message shows only when the form has turned tips on and the current result is
        // non-null. A null result leaves nothing to show.
        if (isShowTipText){
            validateResult?.let { message ->
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(
                            start = (10f*U.ratio).dp,
                            top = (2*U.ratio).dp,
                            end = (10f*U.ratio).dp,
                            bottom = (5f*U.ratio).dp
                        ),
                    fontSize = (12*U.ratio).sp,
                    color = Color(0xFFFF6565)
                )
            }
        }

    }
}

@Preview(showBackground = true)
@Composable
fun FormTextInputLeftLabelPreview(){
    DesignPreview {
        // Only a title is given, so the preview starts empty with the placeholder and no asterisk,
        // and edits stay local.
        FormTextInputLeftLabel(
            title = "身份证号"
        )
    }
}
