/*
 * Shows a modal dialog, only while isShow is true, made of a full-size background image with two
 * actions stacked near its bottom edge. The gradient box calls onConfirm(true) and the grey label
 * calls onConfirm(false). Dismissing the dialog outside those actions goes to onDismissRequest
 * instead. The function holds no state, so the caller owns visibility through isShow. Every dp and
 * sp size is multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Neither action nor a dismissal hides the dialog by itself, so the caller must set isShow to
 * false inside onConfirm and onDismissRequest, or the dialog stays on screen.
 */
@Composable
fun NoVipDialog(isShow: Boolean, onDismissRequest: () -> Unit, onConfirm: (openVip: Boolean) -> Unit) {
    if (isShow) {
        // A dismissal through Dialog reaches only onDismissRequest and never onConfirm, so the
        // caller can tell it apart from either button choice.
        Dialog(
            onDismissRequest = onDismissRequest
        ) {
            // The fixed outer box sets the dialog's size: the image fills it, and the actions
            // column is layered on top of the image.
            Box(
                modifier = Modifier.size((295 * U.ratio).dp, (284.5f * U.ratio).dp),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.mipmap.no_vip_dialog),
                    contentDescription = "all",
                    modifier = Modifier.fillMaxSize()
                )
                
                // The column is aligned to the bottom centre of the box, so the two actions sit
                // over the lower part of the image, padded 16 times U.ratio dp above the edge.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = (16 * U.ratio).dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Tapping anywhere inside the sized, rounded gradient area reports
                    // onConfirm(true).
                    Box(
                        modifier = Modifier
                            .padding(bottom = (12 * U.ratio).dp)
                            .size((173 * U.ratio).dp, (38 * U.ratio).dp)
                            .background(
                                brush = Brush.verticalGradient(listOf(Color(0xFF71CBFC), Color(0xFF04A3FC))),
                                shape = RoundedCornerShape((10 * U.ratio).dp)
                            )
                            .clickable { onConfirm(true) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "立即开通",
                            color = Color.White,
                            fontSize = (15 * U.ratio).sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }

                    // Only the area of this text responds to taps, and a tap reports
                    // onConfirm(false).
                    Text(
                        text = "取消开通",
                        modifier = Modifier.clickable { onConfirm(false) },
                        color = Color(0xFF999999),
                        fontSize = (13 * U.ratio).sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
        
    }
}

/**
 * The preview passes isShow true so the dialog draws, while its empty callbacks leave both actions
 * and dismissal without effect.
 */
@Composable
@Preview
fun NoVipDialogPreview() {
    DesignPreview {
        NoVipDialog(
            isShow = true,
            onDismissRequest = {},
            onConfirm = {}
        )
    }
}
