/*
 * Draws one entry of the supplier registration list as a white rounded card that opens something
 * through FactoryRegisterLogClick when tapped. Data flows one way: a FactoryRegisterLogBoxInfo
 * supplies the logo, name, contact, phone, apply time and audit status, and the card only reads
 * it. The audit status picks a FactoryRegisterLogBoxStyle that colours a corner badge. Every size
 * is multiplied by U.ratio, so spacing scales together.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import coil.compose.AsyncImage

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.shadow2
import com.fenvorio.applib.ui.widget.SubscriptShape

// 供应商注册列表每一项
@Composable
fun FactoryRegisterLogBox(info: FactoryRegisterLogBoxInfo, state: ClientState = LocalClientState.current) {
    // Reads the typography composition local once; this local value shadows the imported name for
    // the rest of the function.
    val LocalSbfTypography = LocalSbfTypography.current
    // The padding comes before the height, so the card face is 110 × U.ratio dp tall and takes 120
    // × U.ratio dp with the 5 dp margins above and below. The clip follows the background, so it
    // bounds only the clickable ripple to the same rounded corners.
    Box(
        modifier = Modifier
            .padding(horizontal = 10 * U.ratio.dp, vertical = 5f * U.ratio.dp)
            .fillMaxWidth()
            .height(110 * U.ratio.dp)
            .background(Color.White, RoundedCornerShape(5f * U.ratio.dp))
            .clip(RoundedCornerShape(5f * U.ratio.dp))
            .clickable(onClick = FactoryRegisterLogClick(info, state))
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            // Logo column: the padding is applied before size(70), so this block is 15 + 70 + 20 =
            // 105 × U.ratio dp wide. shadow2 uses a corner radius of 35, half of the 70 size, so
            // the shadow follows the circular logo.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 15 * U.ratio.dp, end = 20 * U.ratio.dp)
                    .shadow2(
                        offsetY = 5f * U.ratio.dp,
                        cornersRadius = 35f * U.ratio.dp,
                        shadowBlurRadius = 4f * U.ratio.dp
                    )
                    .size(70 * U.ratio.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(Color(0xBCEBEBEB)),
                    contentAlignment = Alignment.Center
                ) {
                    // With a logo value, Coil loads it asynchronously and shows the bundled home
                    // icon as a placeholder until it is ready. With null, the same icon is drawn
                    // directly at a smaller 43 dp so it sits inset inside the grey circle.
                    if (info.logo != null) {
                        AsyncImage(
                            info.logo,
                            "logo",
                            modifier = Modifier.fillMaxSize(),
                            placeholder = painterResource(R.drawable.ic_bi_home),
                            contentScale = ContentScale.FillWidth,
                            alignment = Alignment.Center
                        )
                    } else {
                        Image(
                            painterResource(id = R.drawable.ic_bi_home),
                            "logo",
                            modifier = Modifier.size(43 * U.ratio.dp)
                        )
                    }
                }
            }

            // weight(1f) gives this block all the row width left after the 105-unit logo column.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Only two status codes have their own styles: 10021003 gives red text on pink
                // with the "审核不通过" label, and 10021002 gives green on pale green with "审核通过". Any
                // other value, including an unknown code, falls through to the blue "审核中" style.
                val boxStyle = when (info.auditStatus) {
                    10021003 -> FactoryRegisterLogBoxStyle(
                        "审核不通过",
                        Color(0xFFEB3C3C),
                        Color(0xFFFEE1E1)
                    )

                    10021002 -> FactoryRegisterLogBoxStyle(
                        "审核通过",
                        Color(0xFF34BB61),
                        Color(0xFFDEF5E4)
                    )

                    else -> FactoryRegisterLogBoxStyle(
                        "审核中",
                        Color(0xFF04A3FC),
                        Color(0xFFDBF5FF)
                    )
                }
                // The badge is a sibling of the text column inside a Box, so it is layered on top
                // of the column at the top-right corner rather than taking its own space.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .height(23 * U.ratio.dp)
                        .background(boxStyle.stateBgColor, SubscriptShape())
                        .padding(
                            start = 22.5f * U.ratio.dp,
                            end = 11 * U.ratio.dp,
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The font size always comes from boxTabRed whatever the status; only the
                    // label and colour vary by style.
                    Text(
                        boxStyle.stateText,
                        fontSize = LocalSbfTypography.boxTabRed.fontSize,
                        color = boxStyle.stateTextColor
                    )
                }
                Column(
                    modifier = Modifier.padding(top = 9.5f * U.ratio.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name renders as an empty line, which keeps the spacing of the lines
                    // below unchanged.
                    Text(
                        info.name ?: "",
                        fontSize = LocalSbfTypography.boxPrimary.fontSize,
                        fontWeight = LocalSbfTypography.boxPrimary.fontWeight,
                        color = LocalSbfTypography.boxPrimary.color,
                        modifier = Modifier.padding(bottom = 5f * U.ratio.dp)
                    )
                    Text(
                        "联系人：${info.contact}",
                        fontSize = LocalSbfTypography.boxSecondary.fontSize,
                        fontWeight = LocalSbfTypography.boxSecondary.fontWeight,
                        color = LocalSbfTypography.boxSecondary.color,
                        modifier = Modifier.padding(
                            top = 1f * U.ratio.dp,
                            bottom = 1f * U.ratio.dp
                        )
                    )
                    // A null telephone leaves only the label, because the elvis operator
                    // substitutes an empty string.
                    Text(
                        "联系电话：${info.telephone ?: ""}",
                        fontSize = LocalSbfTypography.boxSecondary.fontSize,
                        fontWeight = LocalSbfTypography.boxSecondary.fontWeight,
                        color = LocalSbfTypography.boxSecondary.color,
                        modifier = Modifier.padding(
                            top = 1f * U.ratio.dp,
                            bottom = 1f * U.ratio.dp
                        )
                    )
                    // applyTime is inserted as given, so any formatting must already be done in
                    // the info object.
                    Text(
                        "注册时间：${info.applyTime}",
                        fontSize = LocalSbfTypography.boxSecondary.fontSize,
                        fontWeight = LocalSbfTypography.boxSecondary.fontWeight,
                        color = LocalSbfTypography.boxSecondary.color,
                        modifier = Modifier.padding(
                            top = 1f * U.ratio.dp,
                            bottom = 1f * U.ratio.dp
                        )
                    )
                }
            }
        }
    }
}

/**
 * The sample passes auditStatus 10021003, so the preview shows the red "审核不通过" badge branch.
 */
@Preview("供应商注册列表每一项")
@Composable
fun FactoryRegisterLogBoxPreview() {
    DesignPreview {
        FactoryRegisterLogBox(
            FactoryRegisterLogBoxInfo(
                0, null,
                "123", "123", "123", "123", auditStatus = 10021003
            )
        )
    }
}
