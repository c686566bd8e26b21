/*
 * Compose screen for a booth licence pass, with no hoisted parameters; all its state is remembered
 * locally and shared by two effects, a popup and the layout. The first effect runs the factory and
 * booth checks once and, when both pass, hands the licence list and the selection to
 * ShowroomPassLoader. The second effect is keyed on the selection and a refresh counter, and runs
 * ShowroomPassQrLoop, which receives the slot the QR bitmap is read from. Tapping the top card
 * opens the popup, a pick there writes the selection, and that rekeys the QR effect.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.BoothLicenceList1ResponseDatum
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.sf
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.page.gists.validBooth
import com.fenvorio.appsbf.ui.page.gists.validFactory

/** 卡片外角的凸圆半径（像素） */
internal val convexRadius get() = 10f.sf

/** 上下两半相接处的凹圆缺口半径（像素） */
internal val sunkenRadius get() = 10f.sf

/**
 * 展厅出入证：所选展位的工厂与展位信息，下面是每 4 分钟更新一次的出入二维码。
 * 从桌面快捷方式进来时也先检查工厂与展位，没有有效展位就提示并回首页。
 */
@Composable
fun ShowroomPassPage() {
    // Read from the composition local. It is used for the booth check and passed to both the
    // loader and the QR loop.
    val clientState = LocalClientState.current
    // A snapshot state list, so any change to it recomposes the popup that reads it. It is
    // remembered, so it survives recomposition but is rebuilt when the page leaves and re-enters
    // composition.
    val factories = remember { mutableStateListOf<BoothLicenceList1ResponseDatum>() }
    // Starts null, so until the loader or a pick sets it, every text shows an empty string and the
    // logo falls back to its placeholder icon.
    val current = remember { mutableStateOf<BoothLicenceList1ResponseDatum?>(null) }
    // Stays null until the QR loop supplies a bitmap.
    val qrCode = remember { mutableStateOf<ImageBitmap?>(null) }
    // Set by tapping the top card and cleared only through the popup's onHide.
    var isShowPopup by remember { mutableStateOf(false) }
    // Read only as an effect key. Each increment changes the key, e.g. 0 to 1, which restarts the
    // QR effect.
    var refresh by remember { mutableStateOf(0) }

    // The same checks GistsItem.Pass passes in actionTo: a bound factory (a limited factory may
    // still show its pass) and a valid booth.
    LaunchedEffect(Unit) {
        // The && short-circuits, so validBooth runs only after validFactory passes. The Unit key
        // makes this run once per entry into composition.
        if (validFactory(ShowroomPassPageNever) && clientState.validBooth(true)) {
            ShowroomPassLoader(clientState, factories, current)
        }
    }
    // A new pick or a tap on 刷新 restarts the loop, so the code follows at once.
    LaunchedEffect(current.value, refresh) {
        // When either key changes, Compose cancels the running coroutine before launching the new
        // one, so switching from licence A to B never leaves A's loop running.
        ShowroomPassQrLoop(current, clientState, qrCode)
    }

    // Placed outside the Column and given the licence list itself, so items the loader adds show
    // up here without extra wiring.
    ShowroomPassFactoryPopup(
        isShow = isShowPopup,
        current = current.value,
        factories = factories,
        onPick = { current.value = it },
        onHide = { isShowPopup = false },
    )

    // Every size scales by U.ratio. For example, with a ratio of 1.5 the 20-unit padding becomes
    // 30.dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF04A3FC))
            .padding(horizontal = (20 * U.ratio).dp, vertical = (20 * U.ratio).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Read once per recomposition of the column, so all fields below show the same licence.
        val datum = current.value
        // 上半：工厂与展位，点按可切换
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, ShowroomPassTopShape())
                .clickable { isShowPopup = true }
                .padding((20 * U.ratio).dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same drawable serves as placeholder and error image, so a failed load shows the
            // same icon as the loading state.
            AsyncImage(
                model = datum?.logo,
                contentDescription = "Logo",
                modifier = Modifier
                    .padding(end = (10 * U.ratio).dp)
                    .size((44 * U.ratio).dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.showroom_select_booth_home_icon),
                error = painterResource(R.drawable.showroom_select_booth_home_icon),
                contentScale = ContentScale.Fit
            )
            // weight(1f) gives this column all the width left over, which pins 切换 to the right
            // edge.
            Column(Modifier.weight(1f)) {
                Text(
                    datum?.name ?: "",
                    color = Color(0xFF333333),
                    fontSize = (17 * U.ratio).sp,
                    fontWeight = FontWeight.Bold,
                )
                // Both parts are joined by a space, so when both are null the line is a single
                // space.
                Text(
                    (datum?.showroom ?: "") + " " + (datum?.booth ?: ""),
                    color = Color(0xFF666666),
                    fontSize = (13 * U.ratio).sp,
                )
            }
            // Only a label. The tap is handled by the clickable on the whole Row.
            Text("切换", color = Color(0xFF04A3FC), fontSize = (13 * U.ratio).sp)
        }
        // 下半：出入二维码
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, ShowroomPassBottomShape())
                .padding((20 * U.ratio).dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The box has a fixed size, so the card keeps its height while qrCode is still null.
            Box(Modifier.size((220 * U.ratio).dp), contentAlignment = Alignment.Center) {
                qrCode.value?.let {
                    Image(it, contentDescription = "出入证二维码", modifier = Modifier.fillMaxSize())
                }
            }
            // The prefix is shown even when expirationTime is null.
            Text(
                "有效期至 " + (datum?.expirationTime ?: ""),
                color = Color(0xFF666666),
                fontSize = (13 * U.ratio).sp,
                modifier = Modifier.padding(top = (10 * U.ratio).dp)
            )
            // Padding is applied before clickable, so the top gap is not part of the tap area for
            // refresh.
            Row(
                modifier = Modifier
                    .padding(top = (10 * U.ratio).dp)
                    .clickable { refresh++ },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.ic_pass_update),
                    contentDescription = "刷新",
                    modifier = Modifier
                        .padding(end = (5 * U.ratio).dp)
                        .size((14 * U.ratio).dp)
                )
                Text("刷新", color = Color(0xFF04A3FC), fontSize = (13 * U.ratio).sp)
            }
        }
    }
}
