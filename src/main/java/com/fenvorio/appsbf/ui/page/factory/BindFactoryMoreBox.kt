/*
 * Renders one card for a factory entry: a corner badge showing bound or unbound status, an
 * optional round check control, a circular logo, and a column with the name, contact, telephone
 * and registration time. All data comes from the BindFactoryMoreBoxInfo passed in. The card keeps
 * no selection state of its own, so the caller owns isChecked and must pass the new value back
 * after onChecked fires. Entries that are bound or limited are dimmed and ignore taps. Every size
 * is scaled by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import com.fenvorio.appsbf.R
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.shadow2
import com.fenvorio.applib.ui.widget.SubscriptShape

/**
 * isChecked and onChecked are independent. A non-null isChecked with a null onChecked draws the
 * check control, but tapping it does nothing.
 */
@Composable
fun BindFactoryMoreBox(
    info: BindFactoryMoreBoxInfo,
    isChecked: Boolean? = null, onChecked: ((Boolean) -> Unit)? = null
) {
    val typography = LocalSbfTypography.current
    // Keyed on info, so the limited flag is read again whenever a different info instance is
    // passed.
    val isGray by remember(info) { derivedStateOf { info.isLimitedFactory } }
    // Bound and limited entries both get 30% opacity. The alpha sits only on the content Row, so
    // the status badge outside that Row stays fully opaque.
    val mod by remember(isGray, info) {
        derivedStateOf {
            if (isGray || info.isBind)
                Modifier
                    .alpha(0.3F)
                    .fillMaxSize()
            else
                Modifier.fillMaxSize()
        }
    }
    // The card clips to the same rounded corners as its background, so the badge placed at the
    // top-end corner is cut to the card's shape.
    Box(
        modifier = Modifier
            .padding(horizontal = 10.dp * U.ratio, vertical = (5f * U.ratio).dp)
            .fillMaxWidth()
            .height(110.dp * U.ratio)
            .background(Color.White, RoundedCornerShape((5f * U.ratio).dp))
            .clip(RoundedCornerShape((5f * U.ratio).dp))
    ) {
        // Picks the badge text and colours: "已绑定" with white text for bound entries, otherwise
        // "未绑定" with gray text on a light badge.
        val style = if (info.isBind) BindFactoryMoreBoxStyle("已绑定", Color.White, Color(0xff04a3fc)) else BindFactoryMoreBoxStyle(
            "未绑定", Color(0xff888888), Color(0xffebebeb)
        )
        // zIndex 24 keeps the badge drawn above the content Row, which fills the whole card and
        // would otherwise cover it.
        Box(modifier = Modifier
            .zIndex(24f)
            .align(Alignment.TopEnd)
            .height(23.dp * U.ratio)
            .background(style.stateBgColor, SubscriptShape())
            .padding(start = (22.5f * U.ratio).dp, end = 11.dp * U.ratio),
            contentAlignment = Alignment.Center) {
            Text(style.stateText, color = style.stateTextColor, fontSize = typography.boxTabGray.fontSize)
        }
        Row(modifier = mod, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // The check control appears only when isChecked is non-null. cu is the smart-cast
            // non-null Boolean, captured by the colour choices and the click lambda below.
            if (isChecked !== null) {
                val cu: Boolean = isChecked
                // For bound entries the fill and border ignore cu, so the circle looks disabled
                // whether or not it is checked.
                val bg1 = if (info.isBind) Color(0xfff5f5f5) else if (cu) Color(0xff04a3fc) else Color.White
                val borderColor = if (info.isBind) Color(0xff999999) else if (cu) Color(0xff04a3fc) else Color(0xff999999)
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(start = 15.dp * U.ratio),
                    contentAlignment = Alignment.Center
                ) {
                    // Remembered against info, onChecked and cu so each recomposition toggles from
                    // the current value. Without cu in the keys, the lambda would keep sending the
                    // first negation it saw. For example, with cu false on an entry that is
                    // neither bound nor limited, a tap calls onChecked(true).
                    val onClick = remember(info, onChecked, cu) {
                        {
                            if (!(info.isBind || info.isLimitedFactory)) {
                                onChecked?.invoke(!cu)
                            }
                        }
                    }
                    Box(
                        modifier = Modifier
                            .size(16.dp * U.ratio)
                            .border((1.dp * U.ratio), borderColor, CircleShape)
                            .clip(CircleShape)
                            .background(bg1)
                            .clickable(onClick = onClick),
                        contentAlignment = Alignment.Center
                    ) {
                        // The checkmark depends only on cu, so it also shows on bound entries that
                        // are checked.
                        if (cu) {
                            Icon(
                                painter = painterResource(R.drawable.ic_done),
                                contentDescription = "yes",
                                modifier = Modifier.size(10.69f.dp * U.ratio),
                                tint = Color.White
                            )
                        }
                    }
                }
            }
            // The logo holder is a 70 dp circle. The shadow corner radius of 35 dp is half that
            // size, so the shadow follows the circle's outline.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 15.dp * U.ratio, end = 20.dp * U.ratio)
                    .shadow2(
                        cornersRadius = 35.dp * U.ratio,
                        shadowBlurRadius = (5f * U.ratio).dp,
                        offsetY = 4.dp * U.ratio
                    )
                    .size(70.dp * U.ratio), contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(Color.White),
                    contentAlignment = Alignment.Center
                ) {
                    // Loads info.logo asynchronously and shows the placeholder drawable until the
                    // image arrives.
                    AsyncImage(
                        model = info.logo,
                        contentDescription = "LOGO",
                        modifier = Modifier.size(43.dp * U.ratio),
                        placeholder = painterResource(R.drawable.ic_bi_home)
                    )
                }
            }
            // weight(1f) gives the text column whatever width remains after the check control and
            // the logo.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.padding(top = 9.5f.dp * U.ratio),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name renders as an empty line, which keeps the vertical spacing. The
                    // other fields are interpolated directly into string templates, so a null
                    // value there appears as the text "null".
                    Text(info.name ?: "", modifier = Modifier.padding(bottom = (5f * U.ratio).dp), color = typography.boxPrimary.color, fontSize = typography.boxPrimary.fontSize, fontWeight = typography.boxPrimary.fontWeight)
                    Text("联系人：${info.contact}", modifier = Modifier.padding(top = 1.dp * U.ratio, bottom = 1.dp * U.ratio), color = typography.boxSecondary.color, fontSize = typography.boxSecondary.fontSize)
                    Text("联系电话：${info.telephone}", modifier = Modifier.padding(top = 1.dp * U.ratio, bottom = 1.dp * U.ratio), color = typography.boxSecondary.color, fontSize = typography.boxSecondary.fontSize)
                    Text("注册时间：${info.registerTime}", modifier = Modifier.padding(top = 1.dp * U.ratio, bottom = 1.dp * U.ratio), color = typography.boxSecondary.color, fontSize = typography.boxSecondary.fontSize)
                }
            }
        }
    }
}


/**
 * The preview passes an empty body to DesignPreview, so it renders only the preview frame and no
 * card.
 */
@Preview
@Composable
fun BindFactoryMoreBoxPreview() = DesignPreview {
}
