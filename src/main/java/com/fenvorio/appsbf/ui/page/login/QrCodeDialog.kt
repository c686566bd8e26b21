/*
 * Shows a modal dialog with a remote QR image, a caption, a button that downloads the same image
 * and stores it through the content resolver, and a round close button under the white card. The
 * caller owns visibility: isShow decides whether the Dialog is composed at all. onDismissRequest
 * is called on back press and on the close button, so the caller must set isShow to false to hide
 * it. Most dimensions and font sizes are scaled by U.ratio. The preview at the end renders the
 * dialog always shown with a dismiss callback that does nothing.
 */
package com.fenvorio.appsbf.ui.page.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.fenvorio.appsbf.R
import com.fenvorio.applib.ApiHttpClient
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.savePicture
import io.ktor.client.statement.readBytes
import io.ktor.http.contentType

/**
 * One address serves both the displayed image and the download, so the saved file is the image the
 * user is looking at.
 */
private const val QRCODE_URL = "https://images.example/factory/app/pic/customer-qr.png"

/**
 * Stateless about visibility; when isShow is false nothing is emitted, and the dialog leaves
 * composition on the next recomposition.
 */
@Composable
fun QrCodeDialog(isShow: Boolean, onDismissRequest: () -> Unit) {
    val clientState = LocalClientState.current
    // The context is read during composition and captured by the click lambda below, which uses it
    // later to reach the content resolver.
    val ctx = LocalContext.current;
    if (isShow) {
        // dismissOnClickOutside is false, so tapping the dimmed area does nothing; only back press
        // or the close button reach onDismissRequest.
        Dialog(
            onDismissRequest = onDismissRequest,
            DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
        ) {
            // 居中
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The card is 250 wide and 250 × 1.33 = 332.5 tall before scaling, so with U.ratio
                // 1 it is 250 by 332.5 dp.
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .padding(bottom = 20.dp * U.ratio)
                        .size(250.dp * U.ratio, (250 * 1.33f).dp * U.ratio)
                        .background(Color.White, RoundedCornerShape((15f * U.ratio).dp))
                ) {

                    /// 二维码
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .size((210f * U.ratio).dp)
                            .drawBehind {
                                // A closed rectangle along the box edges; the stroke is centred on
                                // the path, so half of its width falls outside the box.
                                val path = Path().apply {
                                    moveTo(0f, 0f)
                                    lineTo(size.width, 0f)
                                    lineTo(size.width, size.height)
                                    lineTo(0f, size.height)
                                    close()
                                }
                                // DrawScope works in pixels, so the width is multiplied by
                                // U.density; with ratio 1 and density 3 the line is 1.5 px. The
                                // dash intervals, 10 px on and 10 px off, are not scaled.
                                drawPath(
                                    path = path,
                                    color = Color(0xFF999999),
                                    style = Stroke(
                                        width = 0.5f * U.ratio * U.density,
                                        cap = StrokeCap.Round,
                                        join = StrokeJoin.Round,
                                        pathEffect = PathEffect.dashPathEffect(
                                            floatArrayOf(10f, 10f),
                                            0f
                                        )
                                    )
                                )
                            }) {
                        // FillBounds stretches the image to the square box, so a non-square source
                        // would be distorted rather than letterboxed.
                        AsyncImage(
                            model = QRCODE_URL,
                            contentDescription = "二维码",
                            modifier = Modifier.fillMaxSize(),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.FillBounds,
                        )
                    }
                    Text(
                        text = "扫码添加客服微信",
                        fontSize = 15f.sp * U.ratio,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF102946),
                        modifier = Modifier.padding(
                            top = 8.dp * U.ratio,
                            bottom = 14.5f.dp * U.ratio
                        )
                    )

                    /// 保存二维码到本地
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .size((210f * U.ratio).dp, 39.dp * U.ratio)
                            .background(
                                Color(0xFF04A3FC),
                                RoundedCornerShape((18.5f * U.ratio).dp)
                            )
                            .clickable {
                                // Each click calls launchIO again; nothing here stops repeated
                                // taps from starting repeated downloads.
                                clientState.launchIO {
                                    // 用 ktor 下载图片QRCODE_URL 到本地
                                    val resp =
                                        with(ApiHttpClient) { download(QRCODE_URL, false) }
                                            ?: return@launchIO
                                    // A null response or any status outside 200..299 ends the
                                    // block silently, so the user sees no tip in those cases.
                                    if (resp.status.value !in 200..299) return@launchIO
                                    val bs = resp.readBytes()
                                    // When the response carries no Content-Type header,
                                    // "image/jpeg" is passed to savePicture.
                                    val contentType = resp.contentType()?.toString() ?: "image/jpeg"
                                    val resolver = ctx.contentResolver
                                    // The tip below follows savePicture directly, with no check of
                                    // any result from it.
                                    resolver.savePicture(bs, contentType)
                                    /// 文件已保存
                                    tip("图片已保存")
                                }
                            }
                    ) {
                        Text(
                            text = "保存二维码",
                            color = Color.White,
                            fontSize = 13.sp * U.ratio
                        )
                    }

                }

                /// 关闭
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size((38 * U.ratio).dp)
                        .border(
                            (2 * U.ratio).dp,
                            Color.White,
                            shape = CircleShape
                        )
                        .clickable {
                            // Same callback as a back press; the dialog stays on screen until the
                            // caller changes isShow.
                            onDismissRequest.invoke()
                        },
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "关闭",
                        modifier = Modifier.size((19.8f * U.ratio).dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}


/**
 * Design-time preview only, rendered on a Pixel device profile.
 */
@Preview(
    name = "QrCodeDialog",
    device = Devices.PIXEL,
)
@Composable
fun QrCodeDialogPreview() {
    DesignPreview {
        // Passes true so the dialog is composed, and an empty dismiss lambda, so the close button
        // has no effect in the preview.
        QrCodeDialog(true) {

        }
    }
}
