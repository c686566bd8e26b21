/*
 * Shows a non-dismissable update prompt whenever the shared versionDialogIsShow subject holds true
 * and a VersionInfo is supplied. The prompt shows the version, its message lines and buttons whose
 * taps go back through onConfirm or through appIntentRouteTo. The dialog reads the subject as
 * Compose state, so any emission of true or false anywhere in the app shows or hides it on the
 * next recomposition. convertSize turns the byte count into the label on the update button. Two
 * previews differ only in the mandatory flag.
 */
package com.fenvorio.appsbf.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.appIntentRouteTo
import com.fenvorio.applib.VersionInfo
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.text.DecimalFormat

/**
 * Created without a default, so it has no value until something emits; being a BehaviorSubject, a
 * later subscriber still gets the last value emitted before it subscribed.
 */
val versionDialogIsShow = BehaviorSubject.create<Boolean>()

/**
 * Uses binary units and picks the largest unit the size reaches, formatted with two decimals. For
 * example, 17836644 is at least 1048576 but below 1073741824, so it gives 17836644 / 1048576 ≈
 * 17.0103, shown as "17.01 MB". 1536 gives "1.50 KB".
 */
private fun convertSize(size: Long): String {
    val df = DecimalFormat("0.00")
    var sizeStr = ""
    val kb = 1024;
    val mb = kb * 1024;
    val gb = mb * 1024;

    // The order of checks matters: testing the smaller units first would report every large size
    // in KB.
    if (size >= gb) {
        val gbSize = size / gb.toFloat()
        sizeStr = "${df.format(gbSize)} GB"
    } else if (size >= mb) {
        val mbSize = size / mb.toFloat()
        sizeStr = "${df.format(mbSize)} MB"
    } else if (size >= kb) {
        val kbSize = size / kb.toFloat()
        sizeStr = "${df.format(kbSize)} KB"
    } else {
        // Below 1024 no division happens, so 512 stays a whole "512 B" with no decimals.
        sizeStr = "${size} B"
    }
    return sizeStr
}

@Composable
fun VersionUpdateDialog(
    info: VersionInfo?,
    onConfirm: (update: Boolean) -> Unit,
) {
    // The initial value is true only in inspection mode, so previews draw the dialog with no
    // emission; at runtime it stays hidden until the subject emits true.
    val dialogIsShow by versionDialogIsShow.subscribeAsState(
        initial = LocalInspectionMode.current
    )
    // Both conditions are needed; a true flag with a null info draws nothing.
    if (dialogIsShow && info != null) {
        // The dismiss callback is empty, and back press and outside taps are turned off, so only
        // the buttons below can end the prompt.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            )
        ) {
            Column(
                modifier = Modifier
                    .width((300f * U.ratio).dp)
                    .background(
                        Color.White,
                        RoundedCornerShape((15f * U.ratio).dp)
                    )
                    .padding(
                        bottom = (4f * U.ratio).dp
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Clipping before the background keeps the header image inside the same 15-unit
                // rounded corners as the card. The title column is overlaid at the top-start
                // corner of the image.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((97f * U.ratio).dp)
                        .clip(
                            RoundedCornerShape(
                                (15f * U.ratio).dp
                            )
                        )
                        .background(Color.White)
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.bg_updater),
                        contentDescription = "bg",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize()
                    )
                    Column(
                        modifier = Modifier
                            .padding(
                                start = (25f * U.ratio).dp,
                                top = (20f * U.ratio).dp,
                            )
                            .align(Alignment.TopStart),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "发现新版本",
                            fontSize = (16f * U.ratio).sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = (21f * U.ratio).sp,
                            color = Color(0xFF4F4F4F)
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    top = (8f * U.ratio).dp,
                                ),
                            text = "V${info.version}",
                            fontSize = (14f * U.ratio).sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = (21f * U.ratio).sp,
                            color = Color(0xFF999999)
                        )
                    }
                }

                Column(
                    modifier = Modifier
                        .padding(
                            start = (25f * U.ratio).dp,
                            end = (25f * U.ratio).dp,
                            bottom = (16f * U.ratio).dp,
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(
                        (10f * U.ratio).dp
                    ),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each message string becomes its own Text, spaced 10 units apart. A string
                    // holding a line break, as in the previews, wraps within a single Text.
                    for (msg in info.msg) {
                        Text(
                            text = msg,
                            fontSize = (14f * U.ratio).sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = (21f * U.ratio).sp,
                            color = Color(0xFF666666)
                        )
                    }
                }

                Box(
                    modifier = Modifier
                        .padding(
                            vertical = (4f * U.ratio).dp
                        )
                        .size(
                            (260f * U.ratio).dp,
                            (35f * U.ratio).dp
                        )
                        .background(
                            Color(0xFFEFF9FF),
                            RoundedCornerShape((17.5f * U.ratio).dp)
                        )
                        .border(
                            (0.5f * U.ratio).dp,
                            Color(0xFF04A3FC),
                            RoundedCornerShape((17.5f * U.ratio).dp)
                        )
                        .clickable {
                            // The flag is cleared before routing, so the dialog is gone when the
                            // "showroom_pass" route is handled. This button does not call
                            // onConfirm.
                            versionDialogIsShow.onNext(false)
                            appIntentRouteTo.onNext("showroom_pass")
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "展厅出入证",
                        fontSize = (13f * U.ratio).sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = (21f * U.ratio).sp,
                        color = Color(0xFF04A3FC)
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(
                            vertical = (4f * U.ratio).dp
                        )
                        .size(
                            (260f * U.ratio).dp,
                            (35f * U.ratio).dp
                        )
                        .background(
                            Color(0xFF04A3FC),
                            RoundedCornerShape((17.5f * U.ratio).dp)
                        )
                        .clickable {
                            // Only the callback runs here; this button does not emit false on
                            // versionDialogIsShow, so the dialog stays shown until something else
                            // clears the flag.
                            onConfirm(true)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label appends the formatted download size, for example "(17.01 MB)" for
                    // the preview size of 17836644.
                    Text(
                        text = "立即更新(${convertSize(info.size)})",
                        fontSize = (13f * U.ratio).sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = (21f * U.ratio).sp,
                        color = Color.White
                    )
                }
                // A mandatory update hides the "later" option and leaves only the update and
                // showroom buttons. The "later" button reports false through onConfirm and, like
                // the update button, does not clear the flag itself.
                if (!info.mandatory) {
                    Box(
                        modifier = Modifier
                            .padding(
                                vertical = (11f * U.ratio).dp
                            )
                            .clickable {
                                onConfirm(false)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "下次更新",
                            fontSize = (12f * U.ratio).sp,
                            color = Color(0xFF999999)
                        )
                    }
                }
            }
        }

    }
}


/**
 * Mandatory case: mandatory is true, so the "later" button is absent. The preview's inspection
 * mode makes the flag start true.
 */
@Preview
@Composable
fun PreviewMandatoryVersionUpdateDialog() {
    DesignPreview {
        VersionUpdateDialog(
            VersionInfo(
                version = "1.0.2",
                msg = listOf(
                    "1、优化展访流程",
                    "2、一些Bug修复\n3、提升用户体验",
                ),
                url = "",
                mandatory = true,
                size = 17836644,
                md5 = ""
            )
        ) {

        }
    }
}


/**
 * Same data as the mandatory preview, except mandatory is false, so the "later" button is drawn
 * under the update button.
 */
@Preview
@Composable
fun PreviewVersionUpdateDialog() {
    DesignPreview {
        VersionUpdateDialog(
            VersionInfo(
                version = "1.0.2",
                msg = listOf(
                    "1、优化展访流程",
                    "2、一些Bug修复\n3、提升用户体验",
                ),
                url = "",
                mandatory = false,
                size = 17836644,
                md5 = ""
            )
        ) {

        }
    }
}
