/*
 * Builds the home page's feature grid: a titled block of two rows of fixed-size tiles, each tile
 * driven by a HomeBusinessManagementBarItem. HomeBusinessManagementBar subscribes to two RxJava
 * streams and chooses one of two eight-slot layouts from them. businessNumberData feeds the red
 * dots. boothSeatsDialogState decides whether the booth-seat tile appears and whether it may be
 * entered. Each tile, HomeBusinessManagementBarButton, runs an optional validate check on tap,
 * then gates the action on factory binding, factory limits and VIP status by pushing to shared
 * dialog subjects, and only otherwise routes through LocalClientState. The caller's hasVip and
 * hasFactory flags reach every tile unchanged.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.BoothSeatsWindowByBoothResponseData
import com.fenvorio.applib.api.IndexBusinessNumberResponseData
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.isShowNoVipDialogSubject
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.businessNumberData
import com.fenvorio.appsbf.ui.page.gists.actionTo
import com.fenvorio.appsbf.ui.widget.LimitedFactoryDialogState
import com.fenvorio.appsbf.ui.widget.boothSeatsDialogState
import com.fenvorio.appsbf.ui.widget.limitedFactoryDialogVisibilitySubject

/**
 * Draws one tile with a fixed size multiplied by U.ratio, an optional red dot, an optional vector
 * background and a clickable icon-and-label column. A tap calls validate first, and when it
 * returns false nothing else happens, so validate can show its own message and veto the tap. The
 * default validate always returns true.
 */
@Composable
fun HomeBusinessManagementBarButton(
    item: HomeBusinessManagementBarItem,
    hasDot: Boolean,
    hasVip: Boolean,
    hasFactory: Boolean,
    validate: () -> Boolean = { true }
) {
    // Read here because the click lambda is not composable and cannot read CompositionLocals
    // itself; the context is only used by actionTo.
    val context = LocalContext.current
    // Client state used for routeTo navigation; the click handler closes over the value read in
    // this composition.
    val state = LocalClientState.current
    Box(
        modifier = Modifier
            .size(
                width = (78.5f * U.ratio).dp,
                height = (69 * U.ratio).dp
            )
            .clip(shape = RoundedCornerShape((8 * U.ratio).dp))
            .background(colorResource(id = R.color.home_business_management_button)),
        contentAlignment = Alignment.TopCenter
    ) {
        // The dot sits at the top end with padding and zIndex 10, so it stays above both the
        // background image and the zIndex 1 content column.
        if (hasDot) {
            Box(
                modifier = Modifier
                    .zIndex(10f)
                    .align(Alignment.TopEnd)
                    .padding(
                        top = (12.5f * U.ratio).dp,
                        end = (19 * U.ratio).dp
                    )
                    .size((8 * U.ratio).dp)
                    .background(Color(0xFFE24444), shape = CircleShape)
            )
        }

        // Items without bgImageRid show only the tile colour; the image fills the whole box and
        // draws under the column because it keeps the default zIndex.
        item.bgImageRid?.let {
            Image(
                imageVector = ImageVector.vectorResource(id = it),
                contentDescription = "背景",
                modifier = Modifier.fillMaxSize()
            )
        }

        // clickable is on this column, which wraps only the icon and label, so taps on the rest of
        // the tile are not handled.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .zIndex(1f)
                .clickable {
                    if (validate()) {
                        // A missing client info or a missing isLimitFactory counts as 0, meaning
                        // not limited; any positive value marks the factory as limited.
                        val isLimitFactory = (clientInfoSubject.value?.isLimitFactory ?: 0) > 0
                        // Branches are checked top to bottom, so the factory checks win over the
                        // VIP check. Example: an item with needFactory and needVip, with
                        // hasFactory false and hasVip false, only raises the unbind-factory
                        // dialog. With hasFactory true, isLimitFactory 0 and hasVip false, it
                        // raises the no-VIP dialog instead.
                        when {
                            // 未绑定工厂
                            item.needFactory && !hasFactory -> {
                                // Only emits on the shared subject; whatever observes
                                // isShowUnbindFactoryDialogSubject is responsible for showing the
                                // dialog.
                                isShowUnbindFactoryDialogSubject.onNext(true)
                            }
                            // 绑定工厂但被限制
                            item.needFactory && hasFactory && isLimitFactory -> {
                                // Reached only when a factory is bound, so the limit tip never
                                // replaces the unbind-factory dialog.
                                limitedFactoryDialogVisibilitySubject.onNext(LimitedFactoryDialogState.TipCurrentLimit)
                            }
                            // 需要VIP，无VIP
                            item.needVip && !hasVip -> {
                                // A needVip item reaches this only when neither factory branch
                                // above matched.
                                isShowNoVipDialogSubject.onNext(true)
                            }

                            else -> {
                                // These four lets are independent, not alternatives: every
                                // non-null target fires in this order. An item that sets more than
                                // one would therefore navigate or act more than once. The path
                                // value is inserted into the route string as is, with no encoding.
                                item.webViewNoticePath?.let {
                                    state.routeTo("webview_notice?path=$it")
                                }
                                item.webViewSimplePath?.let {
                                    state.routeTo("webview?path=$it")
                                }
                                item.path?.let {
                                    state.routeTo(it)
                                }
                                // gistsItem is handed to actionTo together with the context
                                // captured at the top of the tile.
                                item.gistsItem?.let {
                                    state.actionTo(it, context)
                                }
                            }
                        }
                    }
                }
        ) {
            // iconPadding and iconSize come from the item, so each tile can size its own icon.
            Image(
                painter = painterResource(id = item.iconId),
                contentDescription = item.title,
                modifier = Modifier
                    .padding(item.iconPadding)
                    .size(item.iconSize)
            )
            // The label size is 13sp multiplied by U.ratio; the same title also serves as the
            // icon's content description.
            Text(
                text = item.title,
                color = item.color,
                fontSize = (13 * U.ratio).sp
            )
        }
    }
}

/**
 * Preview of the booth-seat tile with factory and VIP granted and no dot.
 */
@Preview
@Composable
fun HomeBusinessManagementBarButtonPreview() {
    DesignPreview {
        HomeBusinessManagementBarButton(
            item = HomeBusinessManagementBarItem.BoothSeats,
            hasDot = false,
            hasFactory = true,
            hasVip = true,
        )
    }
}

/**
 * Shows the feature title and two rows of four slots. hasVip and hasFactory only pass through
 * here, and each tile does its own gating on tap.
 */
@Composable
fun HomeBusinessManagementBar(hasVip: Boolean, hasFactory: Boolean) {
    // 1 inside a preview, 0 at runtime. It is used below for the numeric fields of the booth-seat
    // placeholder, so a preview and the running app start from different values.
    val isInspectionMode = if (LocalInspectionMode.current) 1 else 0
    val state = LocalClientState.current
    // Until the stream emits, an empty IndexBusinessNumberResponseData is used. Every dot check
    // reads business with ?., so a null business turns all dots off.
    val businessNumberData = businessNumberData.subscribeAsState(initial = IndexBusinessNumberResponseData())
    // Placeholder state used until boothSeatsDialogState emits; its text exists only in this
    // placeholder.
    val boothSeatsDialogState = boothSeatsDialogState.subscribeAsState(
        initial = BoothSeatsWindowByBoothResponseData(
            isInspectionMode,
            isInspectionMode,
            isInspectionMode,
            "星湾展厅将于近日开始选位流程，本次选位按厂家排号顺序进行，请尽快排号，获得优先选择展位机会！"
        )
    )

    // Keyed on the current value, so the derived state is rebuilt whenever a new response arrives.
    // A button value greater than 0 selects the layout that contains the booth-seat tile.
    val boothSeatsIsShow = remember(key1 = boothSeatsDialogState.value) {
        derivedStateOf { boothSeatsDialogState.value.button > 0 }
    }

    // An enter value greater than 0 lets the booth-seat tile proceed; validate reads it at tap
    // time, not at composition time.
    val boothSeatsEnter = remember(key1 = boothSeatsDialogState.value) {
        derivedStateOf { boothSeatsDialogState.value.enter > 0 }
    }

    // Outer column on a white background; the title and the chosen layout stack from the top.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.background(colorResource(id = R.color.white))
    ) {
        HomeTitle(title = "特色功能")
        // Both branches fill eight slots. When booth seats are shown, BoothSeats takes the first
        // slot and the other first-row items shift right. SupplementManagement moves down to open
        // the second row, and ReceiptManagement is dropped. Otherwise ReceiptManagement opens the
        // second row.
        if (boothSeatsIsShow.value) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(
                        start = (7.5f * U.ratio).dp,
                        end = (7.5f * U.ratio).dp,
                        top = (0).dp,
                        bottom = (5 * U.ratio).dp
                    )
                    .fillMaxWidth()
            ) {
                // SpaceAround spreads the four fixed-width slots evenly across the full width.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceAround,
                    modifier = Modifier
                        .padding(
                            horizontal = (0).dp,
                            vertical = (5 * U.ratio).dp
                        )
                        .fillMaxWidth()
                ) {
                    // validate vetoes the tap while enter is 0, so the factory and VIP checks only
                    // run once entry is open. Example: button 1 and enter 0 show the tile, but
                    // tapping it only shows the tip.
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.BoothSeats,
                        hasDot = false,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                        validate = {
                            if (!boothSeatsEnter.value) {
                                // The tip appears on every tap while entry is closed, and the tile
                                // then does nothing else.
                                state.tip("暂未开始排号")
                            }
                            boothSeatsEnter.value
                        }
                    )
                    // For examiners this slot becomes a Spacer with the tile's own size, 78.5 by
                    // 69 multiplied by U.ratio. The remaining tiles therefore keep their positions
                    // under SpaceAround.
                    if (!state.isExaminer()) {
                        HomeBusinessManagementBarButton(
                            item = HomeBusinessManagementBarItem.AIImage,
                            hasDot = false,
                            hasFactory = hasFactory,
                            hasVip = hasVip,
                        )
                    } else {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = (78.5f * U.ratio).dp,
                                    height = (69 * U.ratio).dp
                                )
                        )
                    }
                    // IP has no dot and is gated only by its item's factory and VIP requirements.
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.IP,
                        hasDot = false,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    // The dot shows only when inquiry equals exactly 1; any other value, including
                    // a null business, hides it.
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.InquiryManagement,
                        hasDot = businessNumberData.value.business?.inquiry == 1,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceAround,
                    modifier = Modifier
                        .padding(
                            horizontal = (0).dp,
                            vertical = (5 * U.ratio).dp
                        )
                        .fillMaxWidth()
                ) {
                    // Same rule as the inquiry dot, read from supplement.
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.SupplementManagement,
                        hasDot = businessNumberData.value.business?.supplement == 1,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.Pass,
                        hasDot = false,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    // Same examiner Spacer swap as above, repeated for each examiner-hidden slot,
                    // so the row always keeps four slots.
                    if (!state.isExaminer()) {
                        HomeBusinessManagementBarButton(
                            item = HomeBusinessManagementBarItem.JiCai,
                            hasDot = false,
                            hasFactory = hasFactory,
                            hasVip = hasVip,
                        )
                    } else {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = (78.5f * U.ratio).dp,
                                    height = (69 * U.ratio).dp
                                )
                        )
                    }
                    if (!state.isExaminer()) {
                        HomeBusinessManagementBarButton(
                            item = HomeBusinessManagementBarItem.PeiJian,
                            hasDot = false,
                            hasFactory = hasFactory,
                            hasVip = hasVip,
                        )
                    } else {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = (78.5f * U.ratio).dp,
                                    height = (69 * U.ratio).dp
                                )
                        )
                    }
                }
            }
        } else {
            // Layout used whenever button is not positive, including at runtime before the first
            // emission.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(
                        start = (7.5f * U.ratio).dp,
                        end = (7.5f * U.ratio).dp,
                        top = (0).dp,
                        bottom = (5 * U.ratio).dp
                    )
                    .fillMaxWidth()
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceAround,
                    modifier = Modifier
                        .padding(
                            horizontal = (0).dp,
                            vertical = (5 * U.ratio).dp
                        )
                        .fillMaxWidth()
                ) {
                    // Same examiner Spacer swap as in the booth-seat layout, here in the first
                    // slot.
                    if (!state.isExaminer()) {
                        HomeBusinessManagementBarButton(
                            item = HomeBusinessManagementBarItem.AIImage,
                            hasDot = false,
                            hasFactory = hasFactory,
                            hasVip = hasVip,
                        )
                    } else {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = (78.5f * U.ratio).dp,
                                    height = (69 * U.ratio).dp
                                )
                        )
                    }
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.IP,
                        hasDot = false,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    // The inquiry dot follows the same exact-1 rule in both layouts.
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.InquiryManagement,
                        hasDot = businessNumberData.value.business?.inquiry == 1,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.SupplementManagement,
                        hasDot = businessNumberData.value.business?.supplement == 1,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceAround,
                    modifier = Modifier
                        .padding(
                            horizontal = (0).dp,
                            vertical = (5 * U.ratio).dp
                        )
                        .fillMaxWidth()
                ) {
                    // Dot follows purchaseBill == 1; this tile appears only in the layout without
                    // booth seats.
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.ReceiptManagement,
                        hasDot = businessNumberData.value.business?.purchaseBill == 1,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    HomeBusinessManagementBarButton(
                        item = HomeBusinessManagementBarItem.Pass,
                        hasDot = false,
                        hasFactory = hasFactory,
                        hasVip = hasVip,
                    )
                    if (!state.isExaminer()) {
                        HomeBusinessManagementBarButton(
                            item = HomeBusinessManagementBarItem.JiCai,
                            hasDot = false,
                            hasFactory = hasFactory,
                            hasVip = hasVip,
                        )
                    } else {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = (78.5f * U.ratio).dp,
                                    height = (69 * U.ratio).dp
                                )
                        )
                    }
                    if (!state.isExaminer()) {
                        HomeBusinessManagementBarButton(
                            item = HomeBusinessManagementBarItem.PeiJian,
                            hasDot = false,
                            hasFactory = hasFactory,
                            hasVip = hasVip,
                        )
                    } else {
                        Spacer(
                            modifier = Modifier
                                .size(
                                    width = (78.5f * U.ratio).dp,
                                    height = (69 * U.ratio).dp
                                )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Full bar preview. Inside a preview isInspectionMode is 1, so the booth-seat placeholder starts
 * with values of 1 rather than 0.
 */
@Preview
@Composable
fun HomeBusinessManagementBarPreview() {
    DesignPreview {
        HomeBusinessManagementBar(
            hasVip = true,
            hasFactory = true
        )
    }
}
