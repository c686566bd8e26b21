/*
 * Renders a single-line rounded login text field whose text lives with the caller: the current
 * text comes in as value, and every edit, including clearing, goes back out through onValueChange.
 * BasicTextField supplies the editable text. Its decoration box lays out a leading icon, then the
 * text area with a placeholder overlay, then the trailing controls. A non-empty tail text takes
 * the place of the clear button, which only appears while the field holds text. All sizes are base
 * numbers multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun LoginInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    @DrawableRes iconId: Int,
    tailText: String? = null,
    tailColor: Color = Color(0xFF04A3FC),
    onClickTailText: (() -> Unit)? = null
) {
    // Recomputed whenever value changes. For example, value "abc" with tailText null gives true,
    // while value "abc" with tailText "Send" gives false.
    val canClear by remember(value) {
        derivedStateOf { tailText.isNullOrEmpty() && value.isNotEmpty() }
    }
    // The caller must store the string from onValueChange and pass it back as value, or typed
    // characters never appear.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .padding(vertical = (5 * U.ratio).dp),
        textStyle = TextStyle(color = Color.Black),
        singleLine = true,
        decorationBox = {
            Row(
                Modifier
                    .size((320 * U.ratio).dp, (50 * U.ratio).dp)
                    .background(Color(0xFFF6F9FC), RoundedCornerShape((27.5f * U.ratio).dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painterResource(id = iconId),
                    contentDescription = "pass",
                    modifier = Modifier
                        .padding(
                            start = (14 * U.ratio).dp,
                            end = (11 * U.ratio).dp
                        )
                        .size((20 * U.ratio).dp),
                    tint = Color(0xFFDFE1E3)
                )
                // weight(1f) gives the text area all the width left after the icon and trailing
                // controls, so long input stays confined between them.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = (10 * U.ratio).dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The placeholder shares this Box with the inner field, so it overlaps the
                    // input position and disappears as soon as the first character is typed.
                    if (value.isEmpty()) {
                        Text(
                            placeholder,
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFFCFCFCF),
                            fontSize = (15 * U.ratio).sp
                        )
                    }
                    // This is the inner text field passed in by BasicTextField; the decoration box
                    // has to invoke it for the text to be shown and editable.
                    it()
                }
                if (canClear) {
                    Box(
                        modifier = Modifier
                            .padding(end = (14 * U.ratio).dp)
                            .size((20 * U.ratio).dp)
                            .background(Color(0xFFDFE1E3), CircleShape)
                            .clickable {
                                // Clearing reuses the typing callback, so the caller receives an
                                // empty string exactly as if the user had deleted every character.
                                onValueChange("")
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painterResource(R.drawable.ic_close),
                            "清除",
                            Modifier
                                .size((14 * U.ratio).dp),
                            tint = Color.White
                        )
                    }
                }
                // Shown for any non-null tailText. A tap does nothing when onClickTailText is
                // null.
                tailText?.let {
                    Text(
                        it,
                        modifier = Modifier
                            .clickable {
                                onClickTailText?.invoke()
                            }
                            .padding(end = (20 * U.ratio).dp),
                        color = tailColor,
                        fontSize = (13 * U.ratio).sp
                    )
                }

            }
        })
}

/**
 * Passes an empty content lambda to DesignPreview, so no input field is placed in this preview.
 */
@Preview
@Composable
fun LoginInputFieldPreview() = DesignPreview {}
