/*
 * Shows a bottom-sheet style popup that lists pass entries to choose from, plus a preview that
 * drives it. While isShow is true, a full-screen dimmed Popup is drawn. Its empty upper area, the
 * back key and the popup's dismiss request all call onHide. A height-capped LazyColumn holds one
 * row per entry, and tapping a row calls onHide and then onPick with that entry. The row whose
 * number equals current's number gets a check icon, and every size is scaled by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import coil.compose.AsyncImage
import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.BoothLicenceList1ResponseDatum
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * 选择通行证地址弹窗
 */
@Composable
fun ShowroomPassFactoryPopup(
    isShow : Boolean,
    current: BoothLicenceList1ResponseDatum?,
    factories: List<BoothLicenceList1ResponseDatum> ,
    onPick: (BoothLicenceList1ResponseDatum) -> Unit,
    onHide: () -> Unit,
) {
    // Recomputed each time isShow changes: 600 × U.ratio dp while shown, 0 dp otherwise. For
    // example, a ratio of 1.2 gives a 720 dp cap.
    val maxHeight = remember(isShow) {
        derivedStateOf{
            if (isShow) (600 * U.ratio).dp else 0.dp
        }
    }
    // Springs the cap toward its target. If the first composition has isShow false, the animation
    // starts at 0, so the list grows open when shown. The shrink back to 0 is never seen, because
    // the Popup leaves composition as soon as isShow is false.
    val maxHeightA = animateDpAsState(maxHeight.value, animationSpec = spring(), label = "")
    // Enabled only while shown, so a back press hides the sheet instead of reaching other
    // handlers. When hidden, back presses fall through to them.
    BackHandler(isShow , onBack = onHide)
    if (isShow) {
        // Dismissal only reports through onHide; the popup goes away only once the caller sets
        // isShow to false.
        Popup(
            onDismissRequest = onHide
        ) {
            // A translucent black scrim fills the window and pushes its content to the bottom.
            // navigationBarsPadding keeps the sheet above the navigation bar.
            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .fillMaxSize()
                    .background(color = Color(0x42000000)),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Takes all the height the list does not use and acts as the tap-outside area that
                // hides the sheet.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickable(
                            onClick = onHide,
                        )
                )
                // The animated cap is only a maximum, so a short list wraps its content. Only the
                // top corners are rounded, because the bottom radii keep their 0 defaults. No
                // bottom padding is applied.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = maxHeightA.value)
                        .background(Color.White, shape = RoundedCornerShape(15.dp * U.ratio, 15.dp * U.ratio))
                        .padding(end = 15.dp * U.ratio, top = (20 * U.ratio).dp, start = 15.dp * U.ratio)
                ) {
                    // Rows are addressed by position with no stable key. The index is used only to
                    // decide the divider.
                    itemsIndexed(factories) { index, it ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height((64 * U.ratio).dp)
                                .drawBehind {
                                    // Every row except the last draws a divider along its bottom
                                    // edge. With 3 entries, indices 0 and 1 get a line and index 2
                                    // does not.
                                    if (index < factories.size -1) {
                                        // drawLine takes pixels, so the width is 0.5 × ratio ×
                                        // density. For example, ratio 1 and density 3 give 1.5 px,
                                        // about half a dp.
                                        val strokeWidth = U.ratio * 0.5f * U.density // 底部分隔线宽度
                                        drawLine(
                                            color = Color(0xffeeeeee),
                                            start = Offset(0f, size.height), // 从左下角开始
                                            end = Offset(size.width, size.height), // 到右下角结束
                                            strokeWidth = strokeWidth, // 设置线宽
                                        )
                                    }
                                }
                                .clickable(onClick = {
                                    onHide()
                                    onPick(it)
                                }),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight 1 lets the logo and label take the leftover width, so the
                            // check icon at the end keeps its size. The single-line label
                            // ellipsizes instead of pushing the icon out.
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The logo is loaded from the entry's logo value. The same home
                                // drawable shows while loading and when loading fails.
                                AsyncImage(
                                    model = it.logo,
                                    contentDescription = "Logo",
                                    modifier = Modifier
                                        .padding(end = (10 * U.ratio).dp)
                                        .size((34 * U.ratio).dp)
                                        .clip(CircleShape)
                                        .background(Color.White, CircleShape)
                                        .border(
                                            width = (0.5f * U.ratio).dp,
                                            color = Color.Gray,
                                            shape = CircleShape
                                        ),
                                    placeholder = painterResource(R.drawable.ic_bi_home),
                                    error = painterResource(R.drawable.ic_bi_home),
                                    contentScale = ContentScale.Fit
                                )
                                // Reads as "showroom：name" with null parts shown as empty. If both
                                // parts are null, only the full-width colon remains.
                                Text(
                                    (it.showroom ?: "") + "：" + (it.name ?: ""),
                                    color = Color(0xff4f4f4f),
                                    fontSize = (17 * U.ratio).sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    softWrap = false,
                                )
                            }
                            // Selection is matched by number, not by object identity. A null
                            // current compares against null, so no row is checked unless its own
                            // number is null.
                            if (it.number == current?.number) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_done),
                                    contentDescription = "勾",
                                    modifier = Modifier.size((14.58f * U.ratio).dp),
                                    tint = Color(0xff04a3fc),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Interactive preview: picking a row moves the check mark, and hiding removes the popup.
 */
@Composable
@Preview
fun ShowroomPassFactoryPopupPreview() {
    var isShow by remember {
        mutableStateOf(true)
    }
    // Built with the same arguments as the second list entry, so that row starts out checked.
    var current  by remember {
        mutableStateOf(
            BoothLicenceList1ResponseDatum("2" , "熊猫2", "", "", "", "", 2)
        )
    }
    // A snapshot state list, so any change to it would recompose the popup's rows.
    val factories = remember {
        mutableStateListOf(
            BoothLicenceList1ResponseDatum("1" , "熊猫玩具工厂", "", "", "", "", 1),
            BoothLicenceList1ResponseDatum("2" , "熊猫2", "", "", "", "", 2),
            BoothLicenceList1ResponseDatum("3" , "谷歌玩具工厂", "", "", "", "", 1),
        )
    }
    DesignPreview(modifier = Modifier.background(Color.Gray)) {
        // A row tap runs onHide before onPick. In the preview this sets isShow to false and then
        // updates current, so the popup closes on the first pick.
        ShowroomPassFactoryPopup(
            isShow = isShow,
            current = current,
            factories = factories,
            onPick = {
                current = it
            },
            onHide = {
                isShow = false
            }
        )
    }
}
