/*
 * Builds the account deregistration screen as one of two steps. DeregisteredPage reads an isCancel
 * boolean from the current back stack entry's arguments and keeps it in remembered state. While
 * the flag is false it shows DeregisteredStep1, a risk notice made of DeregisteredPageRow items
 * plus a request button. Once the flag is true it shows DeregisteredStep2, an under-review message
 * with a QR image and a back button. Step 1 gets a callback that flips the flag, so the switch to
 * step 2 happens inside this page and needs no navigation.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import coil.compose.AsyncImage
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.border2

/**
 * Renders one titled risk item: a short blue bar beside a bold title, with the body text below it.
 * The body is indented by 18, which is the bar's width of 3 plus its end padding of 15, so the
 * body lines up under the title text and not under the bar. Each row carries 25 of top padding, so
 * rows stacked in a column are spaced apart without any spacer.
 */
@Composable
fun DeregisteredPageRow(
    title: String,
    content: String
) {
    // fillMaxWidth together with Alignment.Start keeps the row left-aligned, even though the
    // parent column centers its children horizontally.
    Column(
        modifier = Modifier
            .padding(top = (25 * U.ratio).dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(bottom = (8 * U.ratio).dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the end corners are rounded, each by 1.5, which is half the bar's width of 3.
            // The end edge is therefore a full semicircle while the start edge stays square.
            Box(
                modifier = Modifier
                    .padding(end = (15 * U.ratio).dp)
                    .size(
                        width = (3 * U.ratio).dp,
                        height = (17 * U.ratio).dp
                    )
                    .background(
                        Color(0xFF04A3FC), RoundedCornerShape(
                            topStart = 0.dp,
                            bottomEnd = (1.5f * U.ratio).dp,
                            bottomStart = 0.dp,
                            topEnd = (1.5f * U.ratio).dp
                        )
                    )
            )
            Text(
                text = title,
                color = Color(0xFF4F4F4F),
                fontSize = (16 * U.ratio).sp,
                fontWeight = FontWeight.Bold
            )
        }
        // No fontSize is set here, so the body uses the ambient text style size and is not scaled
        // by U.ratio, unlike the title.
        Text(
            text = content,
            modifier = Modifier
                .padding(start = (18 * U.ratio).dp),
            color = Color(0xFF888888),
        )
    }
}

/**
 * First step, the risk notice. onCancel is never called directly here; it is passed to
 * DeregisteredTerminateAccount, which ctx.launchIO runs when the request button is tapped.
 */
@Composable
fun DeregisteredStep1(onCancel: () -> Unit) {
    val ctx = LocalClientState.current

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) makes this column take all the height left over after the bottom column. That
        // pushes the button and the agreement line to the bottom of the screen, however long the
        // risk text is.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_unregister),
                contentDescription = "注销",
                modifier = Modifier
                    .padding(
                        top = (40 * U.ratio).dp,
                        bottom = (13 * U.ratio).dp
                    )
                    .size((40 * U.ratio).dp)
            )
            Text(
                text = "账号注销风险",
                modifier = Modifier
                    .padding(bottom = (15 * U.ratio).dp),
                color = Color(0xFFEB3C3C),
                fontSize = (18 * U.ratio).sp,
                fontWeight = FontWeight.Bold
            )

            DeregisteredPageRow(title = "无法登录", content = "一旦注销，您将无法使用该账号登录星桥工厂端，同时该账号将与绑定的工厂解除绑定关系。")
            DeregisteredPageRow(
                title = "无法查看账户记录",
                content = "账户中的个人资料和产生的历史信息（包含昵称、头像、消息记录、玩具圈内容、关注的公司客户、询价管理、补样管理、领单管理、发货管理等数据）都将无法找回。"
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    bottom = (50 * U.ratio).dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The corner radius of 17.5 is half the height of 35, which gives a pill shape. With
            // U.ratio at 1 the button is 300 by 35 dp.
            Box(
                modifier = Modifier
                    .size(
                        width = (300 * U.ratio).dp,
                        height = (35 * U.ratio).dp
                    )
                    .background(
                        Color(0xFF04A3FC),
                        shape = RoundedCornerShape((17.5f * U.ratio).dp)
                    )
                    .clickable {
                        // The account is terminated on IO; onCancel runs only once the backend
                        // accepts it.
                        ctx.launchIO(DeregisteredTerminateAccount(onCancel))
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "申请注销",
                    color = Color.White,
                    fontSize = (15 * U.ratio).sp
                )
            }
            // The agreement sentence is split into three Text pieces so that only the bracketed
            // middle part is bold and clickable.
            Row(
                modifier = Modifier
                    .padding(top = (10 * U.ratio).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "点击",
                    color = Color(0xFF666666),
                    fontSize = (12 * U.ratio).sp
                )
                Text(
                    text = "【申请注销】",
                    modifier = Modifier
                        .clickable { DeregisteredNoop() },
                    color = Color(0xFF4F4F4F),
                    fontSize = (12 * U.ratio).sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "即代表您已经阅读并同意风险须知",
                    color = Color(0xFF666666),
                    fontSize = (12 * U.ratio).sp
                )
            }
        }
    }
}

/**
 * The preview passes an empty callback, so it never shows the flag flip that leads to step 2.
 */
@Composable
@Preview
fun DeregisteredStep1Preview() {
    DesignPreview {
        DeregisteredStep1 {}
    }
}

/**
 * Second step: the review notice, a QR card centered in the free space, and a back button. It
 * takes no parameters and holds no state. Its only action is the back button, which calls
 * ctx.routeBack().
 */
@Composable
fun DeregisteredStep2() {
    val ctx = LocalClientState.current

    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_unregister_yes),
                contentDescription = "注销",
                modifier = Modifier
                    .padding(
                        top = (40 * U.ratio).dp,
                        bottom = (13 * U.ratio).dp
                    )
                    .size((40 * U.ratio).dp)
            )
            Text(
                text = "注销审核中",
                modifier = Modifier
                    .padding(bottom = (15 * U.ratio).dp),
                color = Color(0xFF04A3FC),
                fontSize = (18 * U.ratio).sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = "平台将会在两个工作日内进行审核确认。",
                color = Color(0xFF888888),
                fontSize = (14 * U.ratio).sp
            )
            // Here weight(1f) is nested inside a weighted column. The box fills the height that
            // the icon, the texts and the bottom button leave free, so the QR card sits centered
            // between them.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f), contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .size(
                            width = (160 * U.ratio).dp,
                            height = (187 * U.ratio).dp
                        )
                        .background(
                            Color(0xFFF3F9FF),
                            shape = RoundedCornerShape((10 * U.ratio).dp)
                        )
                        .border(
                            width = (1 * U.ratio).dp,
                            color = Color(0xFF04A3FC),
                            shape = RoundedCornerShape((10 * U.ratio).dp)
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The 136.53 square fits inside the 160 by 187 card. border2 is given two
                    // equal interval values, each U.ratio times U.density, while every other size
                    // here is multiplied only by U.ratio.
                    Box(
                        modifier = Modifier
                            .padding(
                                bottom = (8.5f * U.ratio).dp
                            )
                            .size((136.53f * U.ratio).dp)
                            .border2(
                                Color(0xFF888888),
                                0.dp,
                                intervals = floatArrayOf(
                                    U.ratio * 1.0f * U.density,
                                    U.ratio * 1.0f * U.density
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Coil loads the image from a fixed remote address. With
                        // ContentScale.FillBounds, an image that is not square is stretched to the
                        // box rather than cropped. No placeholder is set, so the box shows only
                        // its border until the load finishes.
                        AsyncImage(
                            model = "https://imgs.example/factory/app/pic/customer-qr.png",
                            contentDescription = "二维码",
                            modifier = Modifier
                                .fillMaxSize(),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Text(
                        text = "如有疑问可联系客服咨询",
                        color = Color(0xFF102946),
                        fontSize = (12 * U.ratio).sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // This button has the same pill shape as step 1's (radius 17.5 on a height of 35). Its
            // bottom padding of 76.5 comes on top of the navigation bar padding of the outer
            // column.
            Box(
                modifier = Modifier
                    .padding(
                        bottom = (76.5f * U.ratio).dp
                    )
                    .size(
                        width = (300 * U.ratio).dp,
                        height = (35 * U.ratio).dp
                    )
                    .background(
                        Color(0xFF04A3FC),
                        shape = RoundedCornerShape((17.5f * U.ratio).dp)
                    )
                    .clickable {
                        ctx.routeBack()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "返回",
                    color = Color.White,
                    fontSize = (15 * U.ratio).sp
                )
            }
        }
    }
}

@Composable
@Preview
fun DeregisteredStep2Preview() {
    DesignPreview {
        DeregisteredStep2()
    }
}

/**
 * Route entry point. It owns the single boolean that picks the step, so neither step reads
 * navigation arguments itself.
 */
@Composable
fun DeregisteredPage() {
    val ctx = LocalClientState.current
    // Reading the entry as state means a change of the current back stack entry recomposes this
    // page and re-keys the flag below.
    val backStackEntry = ctx.router.currentBackStackEntryAsState()
    // The flag is keyed on the entry, so a new entry recomputes it from that entry's arguments and
    // drops any value that step 1 flipped. A null arguments bundle yields null, which the elvis
    // turns into false; a bundle without the key gives false from getBoolean. For example, opening
    // the route with isCancel=true goes straight to step 2. Because this uses remember and not
    // rememberSaveable, a flipped value is lost if the composition is recreated.
    val isCancel = remember(backStackEntry.value) {
        mutableStateOf(
            backStackEntry.value?.arguments?.getBoolean("isCancel") ?: false,
        )
    }
    if (isCancel.value) {
        DeregisteredStep2()
    } else {
        // After the terminate request succeeds, the step 1 callback flips the remembered flag. No
        // navigation happens, so the back stack still holds a single entry for this page.
        DeregisteredStep1 { isCancel.value = true }
    }
}
