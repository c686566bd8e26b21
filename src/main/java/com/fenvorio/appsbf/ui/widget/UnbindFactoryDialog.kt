/*
 * Shows a modal dialog telling the user they have no bound factory and offering two actions: bind
 * a factory or register one. The composable keeps no visibility state of its own. The caller
 * decides whether it appears through isShow and must set isShow to false itself, after
 * onDismissRequest or onConfirm, or the dialog stays up. onConfirm receives the tapped button's
 * label text, so the caller tells the two actions apart by that string. The back key and the round
 * close button below the card both report onDismissRequest. Taps outside the dialog do nothing.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/** 未绑定工厂对话框 */
@Composable
fun UnbindFactoryDialog(
    isShow: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
) {

    val state = LocalClientState.current

    // When isShow is false, nothing is composed, so the Dialog leaves the composition. A later
    // recomposition with true opens it again.
    if (isShow) {
        // 开启对话框
        Dialog(
            onDismissRequest = { onDismissRequest() },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = false
            )
        ) {

            // The outer column stacks the white card above the close button, so the close circle
            // appears centered underneath the card rather than inside it.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every size in this dialog is multiplied by U.ratio. For example, a ratio of 1.5
                // turns this 320dp width into 480dp and the 20dp padding into 30dp.
                Column(
                    modifier = Modifier
                        .width(320.dp * U.ratio)
                        .background(Color.White, RoundedCornerShape(15.dp * U.ratio))
                        .padding(20.dp * U.ratio),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "您尚未拥有绑定的工厂请前往",
                        color = Color(0xFF4F4F4F),
                        fontSize = (14.sp * U.ratio),
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "【注册工厂】或【绑定工厂】",
                        color = Color(0xFF4F4F4F),
                        fontSize = (13.sp * U.ratio),
                        fontWeight = FontWeight.Bold
                    )

                    // The two buttons are pushed to opposite edges. At a ratio of 1, the card's
                    // inner width is 320 − 2×20 = 280dp, and two 125dp buttons leave a 30dp gap
                    // between them.
                    Row(
                        modifier = Modifier
                            .padding(top = 25.dp * U.ratio, bottom = 5.dp * U.ratio)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A corner radius of 17dp is half of the 34dp height, which gives fully
                        // rounded pill ends. This button is the outlined variant: a light fill
                        // with a thin blue border.
                        Box(
                            modifier = Modifier
                                .size(
                                    width = 125.dp * U.ratio,
                                    height = 34.dp * U.ratio
                                )
                                .background(Color(0xFFEFF9FF), RoundedCornerShape(17.dp * U.ratio))
                                .border(
                                    width = 0.5F.dp * U.ratio,
                                    color = Color(0xFF04A3FC),
                                    shape = RoundedCornerShape(17.dp * U.ratio)
                                )
                                .clickable {
                                    // The value passed is the same literal as the button text. If
                                    // either string is edited, the caller's comparison must be
                                    // changed to match.
                                    onConfirm("绑定工厂")
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "绑定工厂",
                                color = Color(0xFF04A3FC),
                                fontSize = 16.sp * U.ratio,
                                fontWeight = FontWeight.Medium
                            )
                        }

                        // This is the filled variant with no border. Its size and radius match the
                        // first button, so the pair stays symmetric.
                        Box(
                            modifier = Modifier
                                .size(
                                    width = 125.dp * U.ratio,
                                    height = 34.dp * U.ratio
                                )
                                .background(Color(0xFF04A3FC), RoundedCornerShape(17.dp * U.ratio))
                                .clickable {
                                    // Like the bind button, this does not close the dialog. Hiding
                                    // it is left to the caller.
                                    onConfirm("注册工厂")
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "注册工厂",
                                color = Color.White,
                                fontSize = 16.sp * U.ratio,
                                fontWeight = FontWeight.Medium
                            )
                        }

                    }
                }
                // The clickable comes after the padding in the chain. As a result, only the 38dp
                // circle reacts to taps, not the 30dp gap above it.
                Box(
                    modifier = Modifier
                        .padding(top = 30.dp * U.ratio)
                        .size((38.0).dp * U.ratio)
                        .border((2).dp * U.ratio, Color.White, CircleShape)
                        .clickable {
                            // This uses the same callback as the back key, so the caller handles
                            // both dismissal paths in one place.
                            onDismissRequest()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is 19.8dp, roughly half of the 38dp circle. The "close" description
                    // is what accessibility services announce.
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "close",
                        modifier = Modifier.size((19.8).dp * U.ratio),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun UnbindFactoryDialogPreview() {
    DesignPreview {
        // Passing true makes the preview render the open dialog. The empty lambdas mean taps in
        // the preview have no effect.
        UnbindFactoryDialog(true, {}, {})
    }
}
