/*
 * Shows a drop-down popup of the user's factories over a translucent mask. Tapping the mask
 * outside the white card calls onClickMask. Each factory row is drawn by HomeTopBarFactory.
 * Tapping a row reports it through onSelected. The row's button does one of two things: in edit
 * mode it emits the factory's bindId on factoryUnbindIdPublish, otherwise it routes to a
 * membership webview chosen by vipType. A footer opens the bind-factory route and flips the local
 * isEdit flag, which every row reads, so all rows change mode together. The preview renders the
 * popup with three sample factories.
 */
package com.fenvorio.appsbf.ui.page.home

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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.AdminUserFactoriesResponseBoot
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.factoryUnbindIdPublish
import com.fenvorio.appsbf.ui.routeTo

/**
 * Rows appear in the order of infos. The highlighted row is the one whose id equals selected's id,
 * and a null selected highlights none. When onClickMask is null, taps on the mask do nothing.
 */
@Composable
fun HomeTopBarFactoryPopup(
    infos: List<AdminUserFactoriesResponseDatum>,
    selected: AdminUserFactoriesResponseDatum?,
    onSelected: (AdminUserFactoriesResponseDatum) -> Unit,
    onClickMask: (() -> Unit)? = null
) {
    // Taken from the composition local. It supplies launchMain for the membership route and
    // routeTo for the bind-factory screen.
    val clientState = LocalClientState.current
    // Edit mode lives only in this popup's composition. It starts false each time the popup enters
    // composition again.
    var isEdit by remember { mutableStateOf(false) }

    // Fills the display height minus a scaled 50dp; for example, displayHdp 800.dp with ratio 1
    // gives 750.dp. Because remember has no keys, the value updates only if what the lambda reads
    // is snapshot state.
    val height by remember {
        derivedStateOf {
            U.displayHdp - (50 * U.ratio).dp
        }
    }
    // 工厂信息
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
    ) {
        // The mask is black at alpha 0x42, about 26% opacity. Its clickable catches every tap that
        // the card above does not consume.
        Box(Modifier
            .background(Color(0x42000000))
            .clickable {
                onClickMask?.invoke()
            }
            .fillMaxSize()) {
            // The empty clickable makes the card consume its own taps. Without it, taps on blank
            // card areas would fall through to the mask and fire onClickMask.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(0.dp, 0.dp, 15.dp * U.ratio, 15.dp * U.ratio))
                    .background(Color.White)
                    .fillMaxWidth()
                    .clickable { }
            ) {
                // Limits the list to 320 scaled dp so the footer row below it stays visible when
                // there are many factories.
                ScrollLazyColumn(
                    modifier = Modifier
                        .heightIn(max = (320 * U.ratio).dp)
                ) {
                    // No key is given, so items are identified by position. The index is ignored.
                    itemsIndexed(infos) { _, info ->
                        HomeTopBarFactory(
                            info = info,
                            isEdit = isEdit,
                            onClickButton = {
                                if(isEdit) {
                                    // In edit mode a factory with a null bindId makes the button
                                    // do nothing. Otherwise the id is only emitted through onNext,
                                    // and the unbind itself is left to whoever observes
                                    // factoryUnbindIdPublish.
                                    info.bindId?.let {
                                        factoryUnbindIdPublish.onNext(it)
                                    }
                                } else {
                                    // Outside edit mode the route is built and opened inside
                                    // launchMain. A vipType of 1 leads to the renewal page. Any
                                    // other value, null included, leads to activation; for
                                    // example, id 7 with vipType 2 gives
                                    // webview?path=/member/activate-member?factory_id=7.
                                    clientState.launchMain {
                                        val uri =
                                            when (info.vipType) {
                                                1 -> {
                                                    "webview?path=/member/member-renewal?factory_id=${info.id}"
                                                }

                                                else -> {
                                                    "webview?path=/member/activate-member?factory_id=${info.id}"
                                                }
                                            }
                                        // This routeTo is the imported top-level function, called
                                        // inside the launchMain block. The footer instead calls
                                        // routeTo on clientState.
                                        routeTo(uri)
                                    }
                                }
                            },
                            isSelected = selected?.id == info.id
                        ) {
                            // Only reports the tap. The highlight moves only when the caller
                            // passes a new selected, and the popup does not close itself.
                            onSelected(info)
                        }
                    }
                }
                // 底部按钮
                Row(
                    modifier = Modifier
                        .padding(
                            start = (15 * U.ratio).dp,
                            top = (14.5f * U.ratio).dp,
                            end = 0.dp,
                            bottom = (14.5f * U.ratio).dp
                        )
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The left half of the footer takes weight 1 and routes to BindFactory in
                    // either mode. The right half takes the other equal share.
                    Row(
                        modifier = Modifier
                            .weight(1.0f)
                            .clickable {
                                clientState.routeTo(RouteItem.BindFactory)
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A circular badge with its plus icon scaled to 14 of the badge's 21
                        // units.
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(colorResource(id = R.color.top_bar_factory_add_button_bg))
                                .size((21 * U.ratio).dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_add),
                                contentDescription = "添加",
                                modifier = Modifier.size((14 * U.ratio).dp),
                                tint = colorResource(id = R.color.top_bar_factory_blue)
                            )
                        }
                        // The label reads "bind more factories" and sits 8 scaled dp after the
                        // badge.
                        Text(
                            text = "绑定更多工厂",
                            modifier = Modifier.padding(
                                start = (8 * U.ratio).dp,
                                top = 0.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            ),
                            color = colorResource(id = R.color.top_bar_back_gray),
                            fontSize = (15 * U.ratio).sp
                        )
                    }
                    // Arrangement.End pushes the manage button against the card's right edge. The
                    // footer has no end padding.
                    Row(
                        modifier = Modifier
                            .weight(1.0f),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Flips the shared edit flag. Every visible row recomposes with the new
                        // mode, and the label switches between "manage" and "cancel managing".
                        TextButton(onClick = {
                            isEdit = !isEdit
                        }) {
                            Text(
                                text = if(isEdit) "取消管理" else "管理",
                                color = colorResource(id = R.color.top_bar_factory_blue),
                                fontSize = (14 * U.ratio).sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows three sample factories with ids 1 to 3, all of vipType 1, so each row's button would lead
 * to the renewal page. The boots lists hold one to three entries.
 */
@Preview
@Composable
fun HomeTopBarFactoryPopupPreview() {
    // Held in remembered state but never reassigned, so the preview list stays fixed.
    var infos by remember {
        mutableStateOf(
            mutableListOf(
                AdminUserFactoriesResponseDatum(
                    id = 1,
                    name = "熊猫玩具工厂",
                    logo = "https://img.example/test/1234.png",
                    vipExpiratedDate = "2024.01.02",
                    vipType = 1,
                    boots = listOf(
                        AdminUserFactoriesResponseBoot(
                            number = "ZZ03",
                            bindTime = "2023.3.18",
                            name = "示例",
                            factoryNumber = "10001"
                        ),
                        AdminUserFactoriesResponseBoot(
                            number = "ZZ03",
                            bindTime = "2023.3.18",
                            name = "示例",
                            factoryNumber = "10001"
                        ),
                        AdminUserFactoriesResponseBoot(
                            number = "ZZ03",
                            bindTime = "2023.3.18",
                            name = "示例",
                            factoryNumber = "10002"
                        )
                    )
                ),
                AdminUserFactoriesResponseDatum(
                    id = 2,
                    name = "熊猫玩具工厂",
                    logo = "https://img.example/test/1234.png",
                    vipExpiratedDate = "2024.01.02",
                    vipType = 1,
                    boots = listOf(
                        AdminUserFactoriesResponseBoot(
                            number = "ZZ03",
                            bindTime = "2023.3.18",
                            name = "示例",
                            factoryNumber = "10001"
                        ),
                        AdminUserFactoriesResponseBoot(
                            number = "ZZ03",
                            bindTime = "2023.3.18",
                            name = "示例",
                            factoryNumber = "10002"
                        )
                    )
                ),
                AdminUserFactoriesResponseDatum(
                    id = 3,
                    name = "熊猫玩具工厂",
                    logo = "https://img.example/test/1234.png",
                    vipExpiratedDate = "2024.01.02",
                    vipType = 1,
                    boots = listOf(
                        AdminUserFactoriesResponseBoot(
                            number = "ZZ03",
                            bindTime = "2023.3.18",
                            name = "示例",
                            factoryNumber = "10001"
                        )
                    )
                )
            )
        )
    }
    // Passes no selection and no onClickMask. No row is highlighted, and taps on the mask have no
    // effect.
    DesignPreview {
        HomeTopBarFactoryPopup(
            infos = infos,
            selected = null,
            onSelected = {
            }
        )
    }
}
