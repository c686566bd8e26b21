/*
 * Renders a promotion card with a tappable header and one banner row per promotion activity, fed
 * by a module-level BehaviorSubject. On first composition it fetches the activity list through the
 * client state and pushes any non-null data into the subject, and the UI recomposes from that
 * subject's state. Both the header arrow and each banner check the cached client info's factoryId
 * at tap time. A non-null, non-zero id leads to a routeTo call with a webview path; otherwise true
 * is sent on the unbind-factory dialog subject. All sizes are multiplied by ratio.
 */
package com.fenvorio.appsbf.ui.page.spread

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.applib.api.PromotionActivityListResponseDatum
import com.fenvorio.applib.api.promotionActivityList
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.U.ratio
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Lives at file level, so every SpreadActionBox shares one list, and the latest emission is
 * replayed to a newly composed instance. Until the first successful fetch it holds no value, so
 * subscribeAsState falls back to its initial list.
 */
private val spreadPromotionActivityList:BehaviorSubject<List<PromotionActivityListResponseDatum>> = BehaviorSubject.create()

@Composable
fun SpreadActionBox(){
    // True under preview tooling, where the three identical sample activities stand in for fetched
    // data.
    val isPreview = LocalInspectionMode.current
    val clientState = LocalClientState.current
    // The initial value is used only until the subject emits. After any earlier successful fetch,
    // the replayed list replaces it at once, so returning to the screen shows the cached list
    // before the new request finishes.
    val activityList by spreadPromotionActivityList.subscribeAsState(initial = if (isPreview) 
        listOf(
            PromotionActivityListResponseDatum(
                banner = "https://images.example/test/630x158-1.webp",
                name = "婴童厂家精选",
                factoryCount = 68,
            ),
            PromotionActivityListResponseDatum(
                banner = "https://images.example/test/630x158-1.webp",
                name = "婴童厂家精选",
                factoryCount = 68,
            ),
            PromotionActivityListResponseDatum(
                banner = "https://images.example/test/630x158-1.webp",
                name = "婴童厂家精选",
                factoryCount = 68,
            ),
        )
    else listOf()
    )
    // Keyed on Unit, so the request runs once each time this composable enters composition. A null
    // response or null data leaves the current list untouched rather than clearing it.
    LaunchedEffect(Unit) {
        clientState.launchIO {
            val resp = promotionActivityList()
            resp?.data?.let {
                spreadPromotionActivityList.onNext(it)
            }
        }
    }
    // The gradient runs top to bottom through three stops and is clipped to 15 × ratio rounded
    // corners; the white card below sits on it.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .background(Brush.verticalGradient(colors = listOf(Color(0xFFFFEABF), Color(0xFFFFBE47), Color(0xFFFFC664))),RoundedCornerShape((15*ratio).dp))
    ){
        // SpaceBetween pushes the icon-and-text group to the start and the round arrow button to
        // the end.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = (11.5f * ratio).dp, end = (15f * ratio).dp,top = (18*ratio).dp, bottom = (13.5f*ratio).dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_spread_action),
                    contentDescription = "活动",
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .size(width = (41 * ratio).dp, height = (15 * ratio).dp)
                        .drawBehind {
                            // vertical divider line at the right edge, 14 units tall and centred
                            val itemWidth = size.width
                            // Half of the height left over after 14 × U.density, giving equal top
                            // and bottom gaps. For example, a height of 45 with 14 × U.density
                            // equal to 42 gives 1.5, and the line runs from 1.5 to 43.5.
                            val itemSpace = (size.height - 14 * U.density) / 2
                            val itemHeight = size.height
                            drawLine(
                                color = Color(0xFF94330E),
                                start = Offset(itemWidth, itemSpace),
                                end = Offset(itemWidth, itemHeight - itemSpace)
                            )
                        }
                        .padding(end = (10 * ratio).dp)
                )
                // Its start padding mirrors the image's end padding, so the divider sits midway
                // between picture and text.
                Text(
                    text = "当前有活动可报名，立即参与",
                    fontSize = (13 * ratio).sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF94330E),
                    modifier = Modifier.padding(start = (10 * ratio).dp)
                )

            }
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size((19 * ratio).dp)
                    .background(Color(0xFFFFEECF), CircleShape)
                    .clickable {
                        // factoryId is read from clientInfoSubject when tapped, not when composed,
                        // so a factory bound after rendering is honoured without recomposition.
                        clientState.launchMain {
                            if (clientInfoSubject.value?.factoryId != null && clientInfoSubject.value?.factoryId != 0) routeTo("webview?path=/activity")
                            else isShowUnbindFactoryDialogSubject.onNext(true)
                        }
                    },
            ){
                Icon(
                    painter = painterResource(id = R.drawable.ic_direct_right),
                    contentDescription = "右箭头",
                    tint = Color(0xFF6B1F1C),
                    modifier = Modifier.size(width = (5 * ratio).dp, height = (8.33f * ratio).dp)
                )
            }
        }
        // The bottom padding is applied outside fillMaxWidth, and the horizontal inset inside it,
        // so the white card gets 6.5 × ratio side margins within the full width.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(bottom = (7.5f * ratio).dp)
                .fillMaxWidth()
                .padding(horizontal = (6.5f * ratio).dp)
        ) {
            // The card has a fixed 340 × ratio width rather than filling its parent, and it is
            // centred by the parent's CenterHorizontally.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .width((340 * ratio).dp)
                    .background(Color.White, RoundedCornerShape((10 * ratio).dp))
                    .padding(start = (12.5f * ratio).dp, end = (12.5f * ratio).dp, top = (15 * ratio).dp, bottom = (3 * ratio).dp)
            ) {
                // An empty list leaves only the card's own padding (15 top, 3 bottom) with no
                // rows. Each activity adds a banner followed by its name and count row.
                activityList.forEach {
                    val shape = RoundedCornerShape((5 * ratio).dp)
                    // The gray shape background is drawn before the clip and shows while the image
                    // loads, or in the margins ContentScale.Fit leaves. The clip then rounds the
                    // image and the click ripple.
                    AsyncImage(
                        model = it.banner,
                        contentDescription = "图片",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .size(
                                width = (315 * ratio).dp,
                                height = (81.26f * ratio).dp
                            )
                            .background(Color.Gray, shape)
                            .clip(shape)
                            .clickable {
                                clientState.launchMain {
                                    // The activity id is spliced into the path, so id 7 produces
                                    // webview?path=/activity/detail?id=7. Without a bound factory
                                    // the tap raises the unbind-factory dialog instead.
                                    if (clientInfoSubject.value?.factoryId != null && clientInfoSubject.value?.factoryId != 0) routeTo("webview?path=/activity/detail?id=${it.id}")
                                    else isShowUnbindFactoryDialogSubject.onNext(true)
                                }
                            }
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        modifier = Modifier
                            .padding(top = (5 * ratio).dp, bottom = (12 * ratio).dp)
                            .fillMaxWidth()
                    ) {
                        // A null name renders as an empty string, keeping the count text
                        // right-aligned by SpaceBetween.
                        Text(
                            text = it.name ?: "",
                            fontSize = (14 * ratio).sp,
                            fontWeight = FontWeight.Normal,
                            color = Color(0xFF4F4F4F)
                        )
                        // Two spans share one size and weight and differ only in colour: a count
                        // of 68 reads as 68家工厂已报名, with just the 68 in red.
                        Text(buildAnnotatedString {
                            withStyle(style = SpanStyle(color = Color(0xFFFF5E5E), fontSize = (14 * ratio).sp, fontWeight = FontWeight.Normal)){
                                append(it.factoryCount.toString())
                            }
                            withStyle(style = SpanStyle(color = Color(0xFF4F4F4F), fontSize = (14 * ratio).sp, fontWeight = FontWeight.Normal)){
                                append("家工厂已报名")
                            }
                        })
                    }
                }
            }
        }
    }
}

/**
 * widthDp 360 fixes the preview width. Inspection mode makes the component show its three sample
 * activities.
 */
@Preview(widthDp = 360)
@Composable
fun SpreadActionBoxPreview(){
    DesignPreview {
        SpreadActionBox()
    }
}
