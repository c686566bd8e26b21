/*
 * Draws a factory's header bar in Compose: a round avatar on the left, then a column holding the
 * factory name, a row of status badges, a settings icon and, optionally, a button that opens the
 * registration record page. All state comes in through parameters, and the only cached value is
 * the avatar image request, which is rebuilt when the avatar URL changes. Taps are handed back to
 * the caller through the settings callback, while the registration button navigates by itself
 * through the client state taken from the composition. Every dimension and font size is multiplied
 * by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.gists

import android.net.Uri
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.shadow2
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.routeTo

/**
 * 工厂用户信息栏：头像、名称、会员与认证标识、设置入口
 */
@Composable
fun GistsFactoryUserBar(
    factoryName: String,
    avatarUrl: String?,
    points: Int,
    isVip: Boolean,
    isVipTry: Boolean,
    isExhibited: Boolean,
    isNotBind: Boolean,
    vipYearString: String,
    isStrength: Boolean,
    onAvatarChange: ((Uri) -> Unit)? = null,
    onClickPersonSetting: (() -> Unit)? = null,
) {

    // Both are read from composition locals at the top of the function, so the click lambdas below
    // capture these values rather than looking them up when tapped.
    val context = LocalContext.current
    val clientState = LocalClientState.current
    // The request is remembered with avatarUrl as its key, so it is built once per distinct URL
    // instead of on every recomposition; a null URL leaves it null and selects the fallback image
    // further down.
    val avatarImageRequest by remember(avatarUrl) {
        mutableStateOf(
            if (avatarUrl != null) {
                // Size.ORIGINAL asks Coil for the image at its original pixel size instead of
                // scaling it to the 60-unit circle it is shown in.
                ImageRequest.Builder(context).data(avatarUrl).size(Size.ORIGINAL).build()
            } else null
        )
    }


    // SpaceBetween has no visible effect here because this row holds a single child.
    Row(
        modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {

            // The outer box only wraps the avatar circle and centres it, so the circle's padding
            // and shadow stay inside the area laid out for the avatar.
            Box(
                modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.Center
            ) {
                // Padding is applied before size, so the avatar takes 3.5 + 60 + 3.5 = 67 units
                // across, and the shadow and white circle cover only the inner 60. With U.ratio at
                // 1 that is 67dp of layout for a 60dp circle.
                Box(
                    modifier = Modifier
                        .padding((3.5f * U.ratio).dp)
                        .size((60 * U.ratio).dp)
                        .shadow2(
                            Color.Gray, 0.5f, (30 * U.ratio).dp,
                            offsetY = (2 * U.ratio).dp, shadowBlurRadius = (2 * U.ratio).dp
                        )
                        .background(Color.White, CircleShape), contentAlignment = Alignment.Center
                ) {
                    // Any non-null URL takes this branch, including one that then fails to load,
                    // so the fallback drawable below appears only when avatarUrl is null.
                    if (avatarImageRequest != null) {
                        // FillWidth scales the image to the circle's width, and clipping to
                        // CircleShape trims whatever sticks out of the round frame.
                        AsyncImage(
                            model = avatarImageRequest,
                            contentDescription = "头像",
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape),
                            contentScale = ContentScale.FillWidth,
                        )
                    } else {

                        // The fallback icon is kept at 43 units so that white circle shows around
                        // it inside the 60-unit frame.
                        Image(
                            painterResource(id = R.drawable.ic_bi_home),
                            contentDescription = "not image",
                            modifier = Modifier.size((43 * U.ratio).dp)
                        )
                    }


                }
            }


            // weight(1f) gives this column all the width the avatar leaves free, and its height of
            // 60 units matches the avatar circle so both line up at the top.
            Column(
                modifier = Modifier
                    .padding(start = (10 * U.ratio).dp)
                    .weight(1f)
                    .height((60 * U.ratio).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {


                // The name, the badges and the settings icon share this single horizontal line,
                // and the registration button sits under it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 名字
                    Text(
                        text = factoryName,
                        modifier = Modifier
                            .padding(end = (8 * U.ratio).dp, bottom = (8 * U.ratio).dp)
                            .widthIn(max = (110 * U.ratio).dp),
                        color = Color.White,
                        fontSize = (16 * U.ratio).sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false
                    )
                    //  标识
                    Row(
                        modifier = Modifier
                            .padding(end = (7.5f * U.ratio).dp, bottom = (8 * U.ratio).dp)
                            .align(Alignment.CenterVertically),
                    ) {
                        // Inside the badge row, this weight lets the badges take the space ahead
                        // of the settings icon, which stays as the last item. The badges appear in
                        // a fixed order (VIP, trial, strength, exhibited), each one only when its
                        // flag is true, so any mix of them can show.
                        Row(modifier = Modifier.weight(1f)) {
                            // The VIP badge is a 22-unit crown icon laid over the left end of a
                            // yellow pill that shows vipYearString.
                            if (isVip) {
                                Box(
                                    modifier = Modifier
                                        .padding(horizontal = (2.5f * U.ratio).dp)
                                        .height((22 * U.ratio).dp), contentAlignment = Alignment.CenterStart

                                ) {


                                    // The pill starts 11 units in, which is the midpoint of the
                                    // 22-unit icon, and only its right corners are rounded. Its
                                    // inner start padding of 8 + 3.5 = 11.5 puts the text at 11 +
                                    // 11.5 = 22.5 units, just past the icon's right edge at 22.
                                    Box(
                                        modifier = Modifier
                                            .height((17 * U.ratio).dp)
                                            .padding(start = (11 * U.ratio).dp)
                                            .clip(
                                                RoundedCornerShape(
                                                    0.dp, (11 * U.ratio).dp, (11 * U.ratio).dp, 0.dp
                                                )
                                            )
                                            .background(
                                                brush = Brush.verticalGradient(
                                                    colors = listOf(
                                                        Color(0xFFFFFAE2),  // 顶部浅黄色
                                                        Color(0xFFFFCA64)   // 底部稍深黄色
                                                    )
                                                )
                                            )
                                            .padding(
                                                start = (8 * U.ratio).dp + (3.5f * U.ratio).dp,
                                                end = (5.5f * U.ratio).dp
                                            ), contentAlignment = Alignment.TopStart
                                    ) {
                                        // The 17-unit pill leaves room for the 15.6-unit minimum
                                        // height, and wrapContentHeight centres the single line
                                        // vertically inside that height.
                                        Text(
                                            text = vipYearString,
                                            modifier = Modifier
                                                .heightIn(min = (15.6f * U.ratio).dp)
                                                .wrapContentHeight(Alignment.CenterVertically),
                                            color = Color(0xFF663409),
                                            fontSize = (U.ratio * 11.5).sp,
                                            fontWeight = FontWeight.Bold,
                                            maxLines = 1,
                                        )
                                    }

                                    // The crown image is declared after the pill, so it is drawn
                                    // on top of the pill's rounded left end.
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_vip_new),
                                        contentDescription = "VIP",
                                        modifier = Modifier
                                            .size((22 * U.ratio).dp)
                                    )

                                }
                            }

                            // The trial badge lays the character text over the trial icon. Both
                            // fill the same 22-unit box, and a 1.2-unit top padding nudges the
                            // text down so it sits on the icon's centre.
                            if (isVipTry) {
                                Box(
                                    modifier = Modifier
                                        .padding(horizontal = (2.5f * U.ratio).dp)
                                        .size((22 * U.ratio).dp), contentAlignment = Alignment.TopStart
                                ) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_vip_try),
                                        contentDescription = "VIP Try",
                                        modifier = Modifier.fillMaxSize()
                                    )
                                    Text(
                                        text = "试",
                                        modifier = Modifier
                                            .padding(top = (1.2f * U.ratio).dp)
                                            .fillMaxSize(),
                                        color = Color.White,
                                        fontSize = (10 * U.ratio).sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                    )

                                }
                            }

                            // The strength and exhibited badges are plain images with the same
                            // 22-unit size and 2.5-unit side padding as the other badges, so all
                            // the badges line up at the same height.
                            if (isStrength) {
                                Image(
                                    painter = painterResource(id = R.drawable.is_strength),
                                    contentDescription = "实力工厂",
                                    modifier = Modifier
                                        .padding(horizontal = (2.5f * U.ratio).dp)
                                        .size((22 * U.ratio).dp)
                                )
                            }

                            if (isExhibited) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_exhibited_new),
                                    contentDescription = "在展",
                                    modifier = Modifier
                                        .padding(horizontal = (2.5f * U.ratio).dp)
                                        .size((22 * U.ratio).dp)
                                )
                            }
                        }


                        // When onClickPersonSetting is null, the icon stays clickable but the tap
                        // does nothing.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_setting),
                            contentDescription = "设置",
                            modifier = Modifier
                                .size((22 * U.ratio).dp)
                                .clickable {
                                    // Settings handling is left entirely to the caller; this
                                    // composable keeps no state of its own for it.
                                    onClickPersonSetting?.invoke()
                                },
                            tint = Color.White
                        )
                    }
                }

                // The registration record button appears only while isNotBind is true, and it is
                // placed under the name row inside the 60-unit column.
                if (isNotBind) {
                    Box(
                        modifier = Modifier
                            .size((64 * U.ratio).dp, (22 * U.ratio).dp)
                            .background(
                                Color(0xFFA2DEFF),
                                RoundedCornerShape((4 * U.ratio).dp)
                            ).clickable {
                                // Unlike the settings icon, this button navigates on its own
                                // through the client state captured at the top of the function,
                                // and it does not report back to the caller.
                                clientState.routeTo(RouteItem.FactoryRegister)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The dark blue text sits on a light blue 64 by 22 unit box with corners
                        // rounded by 4 units.
                        Text(
                            text = "注册记录",
                            color = Color(0xFF004670),
                            fontSize = (12 * U.ratio).sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        }

    }
}


/**
 * The preview wraps the bar in DesignPreview with every badge flag off and isNotBind on, so it
 * shows the avatar, the name, the settings icon and the registration button.
 */
@Preview(name = "iPhone", showBackground = true)
@Composable
fun GistsFactoryUserBarPreview() {
    DesignPreview {
        // onAvatarChange is left at its default of null, and the settings callback is an empty
        // lambda, so taps in the preview do nothing.
        GistsFactoryUserBar(
            factoryName = "鉴力活",
            avatarUrl = "",
            points = 1234,
            isVip = false,
            isVipTry = false,
            isExhibited = false,
            vipYearString = "5年",
            isStrength = false,
            onClickPersonSetting = {},
            isNotBind = true
        )

    }
}
