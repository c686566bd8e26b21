/*
 * Renders one factory entry for the home top bar: a logo or fallback icon, the factory name, a
 * membership line with an action button, one line per booth, and an optional current-factory
 * badge. The factory's limit flag drives two derived values, the dimmed look and the click
 * routing, so limited entries cannot be selected and open a limit tip instead. Taps are passed out
 * through onSelected and onClickButton, while the limit tip is raised by emitting on a shared
 * dialog subject. Almost every size is multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.fenvorio.applib.api.AdminUserFactoriesResponseBoot
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialogState
import com.fenvorio.appsbf.ui.widget.limitedFactoryDialogVisibilitySubject

/**
 * isEdit changes the action button's look, label and click rule, and isSelected only adds the
 * badge; both callbacks are invoked from click handlers and never during composition.
 */
@Composable
fun HomeTopBarFactory(info : AdminUserFactoriesResponseDatum,isEdit : Boolean, onClickButton: () -> Unit
    ,isSelected : Boolean, onSelected: () -> Unit){
    val lineGray = colorResource(R.color.top_bar_factory_line_gray)
    // A null limit flag counts as 0, so only a positive value dims the entry: 1 gives gray, while
    // 0 or null does not.
    val isGray by remember(info) { derivedStateOf { (info.isLimitFactory ?: 0) > 0 } }
    // This is keyed on isGray, so the modifier is rebuilt only when the limit state flips; both
    // branches use the same start, top and end padding, so the layout does not shift between
    // states.
    val modifier1 by remember(isGray) { derivedStateOf {

        if(isGray){
            // limited factories are dimmed and only show the limit tip when tapped
            Modifier.alpha(0.3f).padding(start = 15.dp * U.ratio,
                top = 10.dp * U.ratio,
                end = 15.dp * U.ratio,
                bottom = 0.dp).fillMaxWidth().zIndex(1f).clickable {
                    // This emits TipLimit on the shared subject instead of calling a callback, so
                    // whatever observes that subject decides how the tip is shown.
                    limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.TipLimit)
                    }
        }else{
            Modifier.
            padding(start = 15.dp * U.ratio,
                top = 10.dp * U.ratio,
                end = 15.dp * U.ratio).fillMaxWidth().zIndex(1f)
        }
    } }
    // The inner row of a gray entry has its own clickable, which takes taps before this one;
    // selection therefore reaches onSelected only for entries that are not limited.
    Box(modifier = Modifier.clickable {
        if(!isGray){
            onSelected.invoke()
        }

    }) {
        Row(modifier=modifier1,horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // A non-null logo is loaded asynchronously with the home icon as placeholder and error
            // image; a null logo shows the same icon at 16dp centred in an identical 24dp gray
            // circle.
            if(info.logo!=null){
                AsyncImage(
                    model = info.logo,
                    contentDescription = info.name,
                    placeholder = painterResource(R.drawable.ic_bi_home),
                    error = painterResource(R.drawable.ic_bi_home),
                    modifier = Modifier
                        .padding(end = 10.dp * U.ratio)
                        .size(24.dp * U.ratio)
                        .clip(CircleShape)
                        .background(color = colorResource(R.color.gray))
                )
            }else{
                Box(modifier= Modifier
                    .padding(end = 10.dp * U.ratio)
                    .size(24.dp * U.ratio)
                    .clip(CircleShape)
                    .background(color = colorResource(R.color.gray)),contentAlignment = Alignment.Center){
                    Image(
                        painter = painterResource(id = R.drawable.ic_bi_home),
                        contentDescription = "not image",
                        modifier = Modifier.size(16.dp * U.ratio),
                    )
                }

            }
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .drawBehind {
                        // One value serves as both the stroke width and the inset from the bottom
                        // edge, so the divider stays inside the column's bounds; for example, with
                        // U.ratio 1 and U.density 3 it is a 1.5 px line at height − 1.5. The
                        // bottom padding is applied after drawBehind, so the line sits below that
                        // 7dp gap.
                        val padding = U.ratio * 0.5f * U.density
                        val endX = size.width - padding
                        val endY = size.height - padding
                        drawLine(
                            color = lineGray,
                            start = Offset(0f, endY),
                            end = Offset(endX, endY),
                            strokeWidth = padding
                        )
                    }
                    .padding(bottom = 7.dp * U.ratio)) {
                // A null name renders empty; long names are capped at 240dp times ratio and end in
                // an ellipsis.
                Text(text = info.name ?: "", color = colorResource(R.color.top_bar_factory_name_black) , fontSize = 14.sp * U.ratio,
                    fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, modifier = Modifier.widthIn(max = 240.dp * U.ratio))
                Row(modifier = Modifier
                    .padding(bottom = 1.dp * U.ratio).fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // A null or non-positive vipType yields the free-member label; any positive
                    // value yields the expiry text, but only 1 and 4 get the orange prefix, so a
                    // vipType of 2 shows the date with no membership label.
                    val lifeDesc = buildAnnotatedString {
                        if(info.vipType!=null ){
                            if(info.vipType!! > 0){
                                withStyle(style = SpanStyle(color = Color(0xFFFF9E1E), fontSize = 11.sp * U.ratio)) {
                                    when(info.vipType){
                                        1 -> append("VIP会员")
                                        4 -> append("试用会员")
                                    }
                                }
                                append("有效期至 ")
                                append(info.vipExpiratedDate)
                            }else{
                                append("免费会员")
                            }
                        }else{
                            append("免费会员")
                        }
                    }

                    Text(text =lifeDesc,color = colorResource(R.color.top_bar_factory_gray) , fontSize = 11f.sp * U.ratio)
                    val roundedCorner = RoundedCornerShape(9f.dp * U.ratio)
                    // In edit mode the button is a white pill with a red border and red text;
                    // otherwise it is a cream pill with orange border and text.
                    val fontColor = if(isEdit) Color.White else Color(0xFFFFF5E8)
                    val border = if(isEdit) Color(0xFFF67E7E) else Color(0xFFFF9E1E)
                    val fontColor1 = if(isEdit) Color(0xFFF67E7E) else Color(0xFFFF9E1E)
                    Box(
                        modifier = Modifier.background(fontColor,roundedCorner).border((.5f * U.ratio).dp,border,roundedCorner)
                            .padding(start = 8f.dp * U.ratio, top = 1.5f.dp * U.ratio,
                                end = 8f.dp * U.ratio, bottom = 1.5f.dp * U.ratio)
                        .clickable {if(!isGray || isEdit){ onClickButton.invoke() }
                        }, contentAlignment = Alignment.Center){
                        // The label is chosen in order: edit mode gives the unbind text, vipType 1
                        // gives renew, and every other value, including trial type 4 and null,
                        // gives the open text.
                        Text(text = if(isEdit) "解除绑定" else if(info .vipType==1) "续费" else "开通" , fontSize = 10f.sp * U.ratio, color = fontColor1)
                    }

                }
                // Each booth adds one row; a null list adds none.
                info.boots?.forEach {
                    Row(modifier = Modifier
                        .padding(bottom = 3f.dp * U.ratio)
                        .fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        val shopCodeDesc = buildAnnotatedString {
                            append(it.showroomName ?: "")
                            append("展位")
                            withStyle(style = SpanStyle(color = Color(0xFF009EF6), fontSize = 11.sp * U.ratio)) {
                                append(it.number)
                            }

                            val showroomName = it.showroomName ?: ""
                            // The expiry date is added only for showrooms whose name contains this
                            // substring; other booths show just the showroom name, the booth
                            // number and the hall number in blue.
                            if (showroomName.contains("宏腾")) {
                                append("有效期至")
                                append(it.expirationTime)
                            }
                            withStyle(style = SpanStyle(color = Color(0xFF009EF6), fontSize = 11.sp * U.ratio)) {
                                append("（展厅编号")
                                append(it.factoryNumber)
                                append("）")
                            }
                        }
                        Text(text =shopCodeDesc,color = colorResource(R.color.top_bar_factory_gray) , fontSize = 11f.sp * U.ratio)
                    }

                }
            }

        }
        // The badge row uses the same padding as the content row but a higher zIndex and end
        // alignment, so it overlays the top-right corner of the entry.
        if(isSelected){
            Row(modifier = Modifier.padding(start = 15.dp * U.ratio,
                top = 10.dp * U.ratio,
                end = 15.dp * U.ratio).fillMaxWidth().zIndex(14f),
                horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                Text(text = "当前工厂",color = colorResource(R.color.top_bar_factory_blue) , fontSize = 11f.sp * U.ratio )

            }
        }
    }
}

/**
 * The sample is limited, in edit mode and selected, so it shows the dimmed entry with an active
 * unbind button and the badge together.
 */
@Preview
@Composable
fun HomeTopBarFactoryPreview(){
    DesignPreview(modifier = Modifier.background(Color.White)) {
        HomeTopBarFactory(info = AdminUserFactoriesResponseDatum(
            vipType = 1,
            vipExpiratedDate = "2020年12月12日",
            name = "示例工厂",
            boots = arrayListOf(AdminUserFactoriesResponseBoot(
                factoryNumber = "5353",
                expirationTime = "2020年12月12日",
                number = "A602",
                showroomName = "示例新展厅",
            )),
            isLimitFactory = 1,
        ), isEdit = true, onClickButton = {}, isSelected = true , onSelected = {} )

    }
}
