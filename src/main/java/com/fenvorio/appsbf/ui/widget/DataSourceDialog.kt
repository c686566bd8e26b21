/*
 * Shows a modal dialog that lists halls, lets the user pick the one whose data is synced, and
 * saves that choice. While isShow is true, the body fetches the hall list and the current synced
 * id once through factorySourceList. It keeps the pick in local state and sends it with
 * factorySourceSave only when the save button is pressed. The parent owns visibility: every close
 * path calls onDismissRequest, and the dialog stays up until the caller turns isShow off. Every
 * size and font is a fixed number multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.widget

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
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
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.FactorySourceListResponseHall
import com.fenvorio.applib.api.factorySourceList
import com.fenvorio.applib.api.factorySourceSave
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * 授权展厅同步编辑资料
 *
 */
@Composable
fun DataSourceDialog(
    isShow: Boolean,
    onDismissRequest: () -> (Unit),
) {
    // clientState serves both as the receiver of the initial fetch and as the coroutine launcher
    // for saving.
    val clientState = LocalClientState.current
    val isInPreview = LocalInspectionMode.current
    // This is remembered outside the isShow branch, so the hall list's scroll position survives
    // closing and reopening while this composable stays in composition.
    val scrollState = rememberScrollState()
    // Everything remembered inside this branch, including the selection and the hall list, is
    // dropped when isShow turns false. Each opening therefore starts again from id 0 and an empty
    // list, and fetches afresh.
    if (isShow) {
        // This is the selected hall id, starting at 0. Until the fetch returns, a hall with id 0,
        // if present, appears selected, and that id also picks the first caption below.
        var showroomId by remember { mutableStateOf(0) }
        // In inspection mode the list is seeded with four placeholder halls with ids 0 to 3, so
        // the preview shows rows with id 0 selected. At runtime it starts empty and is filled by
        // the fetch below.
        val halls = remember {
            if (isInPreview) {
                mutableStateListOf(
                    FactorySourceListResponseHall(id = 0, name = "测试"),
                    FactorySourceListResponseHall(id = 1, name = "测试1"),
                    FactorySourceListResponseHall(id = 2, name = "测试2"),
                    FactorySourceListResponseHall(id = 3, name = "测试3"),
                )
            } else {
                mutableStateListOf<FactorySourceListResponseHall>()
            }
        }
        // The effect is keyed on Unit, so the fetch runs once each time this branch enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            // A null response or null data leaves the selection and the list untouched. Otherwise
            // the server's syncShowroomId becomes the selection.
            clientState.factorySourceList()?.data?.let {
                showroomId = it.syncShowroomId
                // Clearing before adding replaces the list rather than appending to it. A null
                // hall list yields an empty list.
                halls.clear()
                halls.addAll(it.hall ?: mutableListOf())
            }
        }
        // Back press dismisses, but taps outside the panel do not. Both this and the close button
        // only request dismissal through onDismissRequest.
        Dialog(onDismissRequest, DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)) {
            // The sizes below are plain numbers; each use multiplies them by U.ratio before
            // converting to dp or sp. The colors are ARGB hex literals.
            val width = 320F
            val radius = 15F
            val textSize = 16F
            val padTop = 20F
            val padHorizontal = 25F
            val titleColor = Color(0xFF4F4F4F)
            val closeIconTint = Color(0xFFBBBBBB)
            val hallTextSize = 11F
            val hallTextColor = Color(0xFFFF7A7A)
            val btnWidth = 270F
            val btnHeight = 44F
            // Half the button height gives fully rounded ends: 44 / 2 = 22. Both values are scaled
            // by the same U.ratio, so the corner always equals half the drawn height.
            val btnRadius = btnHeight / 2
            val btnColor = Color(0xFF04A3FC)
            val endTexTop = 5F
            val endTextSize = 12F
            val endTextColor = Color(0xFFFF7A7A)
            // Each hall row is this tall. The list is capped at 226 below, and 226 / 44.5 ≈ 5.08,
            // so about five rows fit before the list scrolls.
            val hallTopHeight = 44.5F
            val hallBorderColor = Color(0xFFEDEDED)
            val showroomCheckSize = 14.58F
            val showroomCheckedColor = Color(0xFF04A3FC)
            val hallCheckedColor = Color(0xFF009EF6)
            val closeBtnBgColor = Color(0xFFF5F5F5)

            // A full-size box centers the fixed-width panel inside the dialog window.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                /// Panel
                Box(
                    modifier = Modifier
                        .width((width * U.ratio).dp)
                        .background(Color.White, RoundedCornerShape((radius * U.ratio).dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // Close button
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding((radius * U.ratio).dp)
                            .size((24 * U.ratio).dp)
                            .background(closeBtnBgColor, CircleShape)
                            .clickable { onDismissRequest() },
                        contentAlignment = Alignment.Center
                    ) {
                        // The close control is a 24-unit circle pinned to the panel's top-end
                        // corner, inset by the panel radius, and holds a 14-unit tinted icon.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "关闭",
                            modifier = Modifier.size((14 * U.ratio).dp),
                            tint = closeIconTint
                        )
                    }

                    // The column stacks the title, the scrollable hall list, the note and the save
                    // button top to bottom, centered horizontally.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "授权展厅同步编辑资料",
                            modifier = Modifier.padding(
                                top = (padTop * U.ratio).dp,
                                bottom = (20.5F * U.ratio).dp
                            ),
                            color = titleColor,
                            fontSize = (textSize * U.ratio).sp,
                        )
                        // Halls
                        Column(
                            modifier = Modifier
                                .padding(horizontal = (padHorizontal * U.ratio).dp)
                                .heightIn(max = (226 * U.ratio).dp)
                                .verticalScroll(scrollState),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Rows are built from the snapshot-state list, so clearing and
                            // refilling it in the effect recomposes this loop.
                            for (hall in halls) {
                                // Tapping anywhere in a row only changes the local selection;
                                // nothing is sent until save is pressed. Each row's divider is
                                // drawn along its own bottom edge rather than as a separate
                                // element.
                                Row(
                                    modifier = Modifier
                                        .height((hallTopHeight * U.ratio).dp)
                                        .fillMaxWidth()
                                        .drawBehind {
                                            // drawLine takes its strokeWidth in pixels rather than
                                            // dp. Unlike the other sizes, this one is therefore
                                            // multiplied by U.density as well as U.ratio.
                                            val strokeWidth = 0.5F * U.ratio
                                            drawLine(
                                                color = hallBorderColor,
                                                start = Offset(0F, size.height),
                                                end = Offset(size.width, size.height),
                                                strokeWidth = strokeWidth * U.density
                                            )
                                        }
                                        .clickable { showroomId = hall.id },
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Row(
                                        modifier = Modifier.weight(1.0F),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Column(
                                            verticalArrangement = Arrangement.Center,
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            // A null name shows as an empty string. The selected
                                            // hall's name switches to hallCheckedColor.
                                            Text(
                                                text = hall.name ?: "",
                                                color = if (hall.id == showroomId) hallCheckedColor else titleColor,
                                                fontSize = (textSize * U.ratio).sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                            // Only the selected row shows a caption under its
                                            // name.
                                            if (hall.id == showroomId) {
                                                // Id 0 takes ftySource1 from initConfigSubject's
                                                // current value, and any other id takes ftySource2.
                                                // Each falls back to a built-in string when the
                                                // config, its text or that field is null.
                                                Text(
                                                    text = if (hall.id == 0) {
                                                        initConfigSubject.value?.text?.ftySource1
                                                            ?: "由工厂自行管理资料"
                                                    } else {
                                                        initConfigSubject.value?.text?.ftySource2
                                                            ?: "当前资料由该展厅同步"
                                                    },
                                                    color = hallTextColor,
                                                    fontSize = (hallTextSize * U.ratio).sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            }
                                        }
                                    }
                                    // The check icon also appears only on the selected row. The
                                    // outer row's SpaceBetween and the weighted text block push it
                                    // to the right end.
                                    if (hall.id == showroomId) {
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_done),
                                            contentDescription = "勾",
                                            modifier = Modifier.size((showroomCheckSize * U.ratio).dp),
                                            tint = showroomCheckedColor
                                        )
                                    }
                                }
                            }
                        }

                        // The note sits under the list in the caption's red, with start and end
                        // padding matching the list's horizontal padding.
                        Text(
                            text = "注：工厂产品若在多个展厅备份了资料，可选择产品在示例 平台展示的资料来源",
                            modifier = Modifier.padding(
                                start = (padHorizontal * U.ratio).dp,
                                top = (endTexTop * U.ratio).dp,
                                end = (padHorizontal * U.ratio).dp
                            ),
                            color = endTextColor,
                            fontSize = (endTextSize * U.ratio).sp,
                        )
                        // Save button
                        Box(
                            modifier = Modifier
                                .padding(
                                    top = (radius * U.ratio).dp,
                                    bottom = (padTop * U.ratio).dp
                                )
                                .size(
                                    width = (btnWidth * U.ratio).dp,
                                    height = (btnHeight * U.ratio).dp
                                )
                                .background(
                                    btnColor,
                                    RoundedCornerShape((btnRadius * U.ratio).dp)
                                )
                                .clickable {
                                    // The save call runs inside clientState.launchIO and sends the
                                    // current showroomId.
                                    clientState.launchIO {
                                        // Only a non-null result closes the dialog. A null result
                                        // leaves it open with the selection intact, so save can be
                                        // pressed again.
                                        if (factorySourceSave(showroomId) != null) {
                                            onDismissRequest()
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "保存设置",
                                color = Color.White,
                                fontSize = (textSize * U.ratio).sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * This design-time preview renders the dialog open inside DesignPreview. With inspection mode on,
 * the placeholder halls supply the rows.
 */
@Composable
@Preview(name = "DataSourceDialog", device = Devices.PIXEL_2, showSystemUi = true)
fun DataSourceDialogPreview() {
    DesignPreview {
        DataSourceDialog(isShow = true, onDismissRequest = { })
    }
}
