/*
 * Renders a form row for choosing a province, city and district: it shows the three names joined
 * together and opens an area picker in a popup when tapped. Required-field validation is shared
 * with the surrounding form through LocalFormContext. The field adds or removes a message under
 * its key in validateTips, and shows that message inline only while the form's isShowValidateTip
 * flow is true. The selection is not stored here: picks go straight to onPick, and the caller must
 * pass the new values back in for the row and the tip to update.
 */
package com.fenvorio.applib.ui.widget.form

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import com.fenvorio.applib.api.AdminSundryGetAreasItem
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.area.AreaPicker

/**
 * key defaults to title, so two fields with the same title and no explicit key write to the same
 * entry in validateTips, and whichever one clears or is disposed also removes the other's message.
 */
@Composable
fun FormAreaPicker(
    title: String,
    modifier: Modifier = Modifier,
    key: String = title,
    province: AdminSundryGetAreasItem? = null,
    city: AdminSundryGetAreasItem? = null,
    district: AdminSundryGetAreasItem? = null,
    isRequired: Boolean = false,
    isReadOnly: Boolean = false,
    onPick: ((province: AdminSundryGetAreasItem?, city: AdminSundryGetAreasItem?, district: AdminSundryGetAreasItem?) -> Unit)? = null
) {
    val formCtx = LocalFormContext.current
    var isExpand by remember { mutableStateOf(false) }
    val fixGap = 10f
    val smallGap = 5f

    // A tip is needed only when the field is required, not read-only, and at least one level is
    // missing. For example, province and city set with district null still counts as missing. The
    // remember keys make it rebuild whenever the caller passes new values.
    val hasTip = remember(isRequired, province, city, district) { derivedStateOf { (isRequired && (province == null || city == null || district == null) && !isReadOnly) } }
    val isShowValidateTip = formCtx.isShowValidateTip.collectAsState().value
    // Runs each time hasTip flips, so the form's message map follows the field. The message is
    // added under key when the field becomes incomplete and removed once it is complete or
    // read-only.
    LaunchedEffect(hasTip.value) {
        if (hasTip.value) {
            formCtx.validateTips[key] = "${title}是必填项"
        } else {
            formCtx.validateTips.remove(key)
        }
    }
    // When the field leaves composition, or its key changes, its message is dropped from the form
    // under the old key.
    DisposableEffect(key) {
        onDispose {
            formCtx.validateTips.remove(key)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The whole column toggles the flag, including the inline tip text. In read-only
                // mode the flag still flips, but no popup opens.
                isExpand = !isExpand
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier goes on this inner row, not on the outer clickable column.
        Row(
            modifier = modifier
                .padding(horizontal = (U.ratio * fixGap).dp, vertical = (U.ratio * smallGap).dp)
                .fillMaxWidth()
                .height((50 * U.ratio).dp)
                .background(Color.White, RoundedCornerShape((U.ratio * smallGap).dp)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The asterisk and the title overlap in this fixed-width box, each with its own start
            // padding. The title therefore sits at the same place whether or not the asterisk is
            // shown.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width((127.5f * U.ratio).dp),
                contentAlignment = Alignment.CenterStart
            ) {
                if (isRequired) {
                    Text(
                        text = "*",
                        modifier = Modifier.padding(start = (U.ratio * fixGap).dp),
                        color = Color(0xFFEB3C3C),
                        fontSize = (15 * U.ratio).sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    text = title,
                    modifier = Modifier.padding(start = (21.5f * U.ratio).dp),
                    color = Color(0xFF4F4F4F),
                    fontSize = (U.ratio * 15).sp,
                    fontWeight = FontWeight.Medium
                )
            }
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Names are joined with no separator, and a missing level adds nothing. For
                // example, with only a province set, just the province name is shown.
                val address = remember(province, city, district) {
                    derivedStateOf {
                        "${province?.name ?: ""}${city?.name ?: ""}${district?.name ?: ""}"
                    }
                }
                Text(
                    text = address.value,
                    color = Color(0xFF999999),
                    fontSize = (U.ratio * 15).sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
            }
        }

        if (isExpand && !isReadOnly) {
            Popup(
                alignment = Alignment.TopStart,
                // Shown just below the 50dp row plus its vertical padding, in pixels
                offset = IntOffset(
                    0,
                    (55 * U.ratio * U.density).toInt()
                ),
                onDismissRequest = {
                    isExpand = false
                }
            ) {
                // Nothing passed to the picker closes the popup. It closes through
                // onDismissRequest or a tap that toggles isExpand.
                AreaPicker(
                    modifier = Modifier
                        .padding(horizontal = (15 * U.ratio).dp)
                        .clip(RoundedCornerShape((5 * U.ratio).dp)),
                    province = province,
                    city = city,
                    district = district,
                    onPick = onPick
                )
            }
        }

        // Both must hold: the field is currently incomplete, and the form has turned on showing
        // tips.
        if (hasTip.value && isShowValidateTip) {
            Text(
                text = "${title}是必填项",
                modifier = Modifier.padding(
                    start = (U.ratio * fixGap).dp,
                    top = (2 * U.ratio).dp,
                    end = (U.ratio * fixGap).dp,
                    bottom = (U.ratio * smallGap).dp
                ),
                color = Color(0xFFFF6565),
                fontSize = (12 * U.ratio).sp
            )
        }
    }
}

@Preview
@Composable
fun FormAreaPickerPreview() {
    DesignPreview {
        // Not required and given no values, so the preview shows no tip and an empty address.
        FormAreaPicker("区域", Modifier.fillMaxWidth())
    }
}
