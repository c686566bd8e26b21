/*
 * Shows a modal confirmation dialog only while isShow is true. It draws a white rounded card with
 * the message above a row of one or two clickable labels. Both labels report through onConfirm,
 * passing false for cancel and true for confirm, while a back press goes to onDismissRequest. The
 * dialog never hides itself, so the caller must set isShow to false from these callbacks. Two
 * previews render the variants with and without the cancel label.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun ConfirmDialog(
    isShow: Boolean,
    text: String,
    canCancel: Boolean = true,
    dismissOnBackPress: Boolean = true,
    onDismissRequest: () -> Unit,
    onConfirm: (Boolean) -> Unit
) {
    // When isShow is false nothing is composed at all, so the dialog disappears on the next
    // recomposition after the caller clears the flag.
    if (isShow) {
        // Clicks outside never dismiss the dialog. If dismissOnBackPress is also false, the dialog
        // can only be closed through the labels.
        Dialog(
            onDismissRequest = onDismissRequest, properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress, dismissOnClickOutside = false
            )
        ) {
            Column(
                modifier = run {
                    // Every size in this card is a design value multiplied by U.ratio before it
                    // becomes dp or sp. For example, the card width is 310 * U.ratio.
                    val cornerSize = 15f * U.ratio

                    val horizontalPaddingSize = 15f * U.ratio
                    // Vertical padding is zero, so the card's height comes only from the message
                    // box and the button row.
                    val verticalPaddingSize = 0f * U.ratio
                    val width = 310 * U.ratio

                    Modifier
                        .width(width.dp)
                        .background(Color.White, RoundedCornerShape(cornerSize.dp))
                        .padding(
                            horizontal = horizontalPaddingSize.dp,
                            vertical = verticalPaddingSize.dp
                        )
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = run {
                        val heightSize = 76.5f * U.ratio

                        // heightIn sets only a minimum height, so a long message makes the box
                        // grow taller instead of being clipped.
                        Modifier.heightIn(heightSize.dp)
                    }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        color = Color(0xFF4F4F4F),
                        fontSize = (15f * U.ratio).sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                Row(
                    modifier = run {
                        val height = 50 * U.ratio

                        Modifier
                            .height(height.dp)
                            .fillMaxWidth()
                            .drawBehind {
                                // Top divider, plus a vertical divider between the two buttons
                                drawLine(
                                    color = Color(0xFFE8E8E8),
                                    start = Offset(0f, 0f),
                                    end = Offset(size.width, 0f)
                                )
                                // The vertical line sits at half the row width. The same canCancel
                                // flag that adds the cancel label also draws this line, so the two
                                // stay in step.
                                if (canCancel) {
                                    drawLine(
                                        color = Color(0xFFE8E8E8),
                                        start = Offset(size.width / 2, 0f),
                                        end = Offset(size.width / 2, size.height)
                                    )
                                }
                            }
                    }, horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically
                ) {
                    // Without the cancel label, SpaceAround centres the single confirm label in
                    // the row.
                    if (canCancel) {
                        Text(
                            text = "取消",
                            modifier = Modifier.clickable {
                                // Cancel goes through onConfirm(false) rather than
                                // onDismissRequest, so the caller can tell an explicit cancel
                                // apart from a back press.
                                onConfirm(false)
                            },
                            color = Color(0xFF999999),
                            fontSize = (15f * U.ratio).sp
                        )
                    }
                    Text(
                        text = "确认",
                        modifier = Modifier.clickable {
                            // Confirm always reports true, whether or not the cancel label is
                            // shown.
                            onConfirm(true)
                        },
                        color = Color(0xFF04A3FC),
                        fontSize = (15f * U.ratio).sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Preview with the default canCancel, showing both labels and the centre divider.
 */
@Composable
@Preview
fun PersonSettingUnregisterWeChatDialogPreview() {
    DesignPreview(
    ){
        ConfirmDialog(
            isShow = true,
            text = "确认要取消绑定微信吗?",
            onDismissRequest = {},
            onConfirm = {},
        )
    }
}

@Composable
@Preview
fun PersonSettingUnregisterWeChatDialogPreview2() {
    // Preview with canCancel false, showing only the confirm label and the top divider.
    DesignPreview(
    ){
        ConfirmDialog(
            isShow = true,
            text = "确认要取消绑定微信吗?",
            canCancel = false,
            onDismissRequest = {},
            onConfirm = {},
        )
    }
}
