/*
 * Draws the home screen's top bar: the current factory's name with status badges and its factory
 * number on the left, and scan and notification buttons on the right. Factory data, the bound
 * factory list and business counts come from subjects through `subscribeAsState`, so the bar
 * recomposes whenever they emit. Business counts are fetched once on first composition and again
 * on every `clientState.reloadNotify` emission. The scan button only asks for the camera
 * permission; navigation happens later, when the matching permission result comes back through
 * `permissionDialogEventSubject`. Tapping the name opens a popup list for switching factories, and
 * `isExpandState` holds whether it is open.
 */
package com.fenvorio.appsbf.ui.page.home

import android.Manifest
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.painterResource
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.bindFactoriesSubject
import com.fenvorio.applib.currentFactorySubject
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum
import com.fenvorio.applib.api.IndexBusinessNumberResponseData
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.businessNumberData
import com.fenvorio.appsbf.ui.routeTo
import com.fenvorio.appsbf.ui.updateBusinessNumber
import com.fenvorio.appsbf.ui.widget.PermissionDialogEvent
import com.fenvorio.appsbf.ui.widget.PermissionDialogStatus
import com.fenvorio.appsbf.ui.widget.permissionDialogEventSubject
import com.fenvorio.appsbf.ui.widget.permitEvent

/**
 * Tags the camera permission request made by the scan button. The permission effect reacts only to
 * results that carry this same key, so both places must use this constant.
 */
private const val PERMISSIONS_SCAN_KEY = "HOME_TOP_BAR_SCAN_BUTTON"

/**
 * Must be composed under a provider of `LocalClientState`, `LocalSbfTypography` and
 * `LocalContext`, since it reads all three at the top. In inspection mode (previews) the name, VIP
 * years and every badge are forced to sample values, so the layout can be checked without data.
 */
@Composable
fun HomeTopBar() {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current
    val clientState = LocalClientState.current
    val typography = LocalSbfTypography.current

    // Kept as the `MutableState` object, not only delegated, because the popup's action objects
    // receive this same state to read or close it.
    val isExpandState = remember { mutableStateOf(false) }
    var isExpand by isExpandState
    // Keyed on `isExpand`, so each open or close resets this to the time of that recomposition.
    // Example: the popup closes at t=1000; a tap at t=1150 gives 150 ≤ 200 and is ignored; a tap
    // at t=1400 gives 250 > 200 and opens it. A tap landing just after dismissal therefore does
    // not reopen the popup at once.
    var lastExpandAt by remember(isExpand) { mutableStateOf(System.currentTimeMillis()) }
    var hasNotify by remember { mutableStateOf(false) }
    var messageCount by remember { mutableStateOf(0) }

    // Starts from an empty `AdminUserFactoriesResponseDatum` until the subject emits, so the
    // derived values below fall back to their defaults.
    val factory by currentFactorySubject.subscribeAsState(AdminUserFactoriesResponseDatum())

    val factories by bindFactoriesSubject.subscribeAsState(listOf())

    // 获取对应的工厂 Business Number
    val businessNumber by businessNumberData.subscribeAsState(IndexBusinessNumberResponseData())

    // Each flag below is rebuilt only when `factory` changes. `isPreview` is read inside but is
    // not a key; it does not change within a composition.
    val factoryName by remember(factory) {
        derivedStateOf {
            when {
                isPreview -> "超级无敌示例专业的测试工厂"
                else -> factory?.name ?: "未绑定工厂"
            }
        }
    }
    // Only `vipType == 1` shows the VIP year badge. A null factory or a null `vipType` gives
    // false.
    val isVip by remember(factory) {
        derivedStateOf {
            isPreview || factory?.vipType == 1
        }
    }
    // Only `vipType == 4` shows the trial badge. The two VIP flags cannot both be true for real
    // data.
    val isVipTry by remember(factory) {
        derivedStateOf {
            isPreview || factory?.vipType == 4
        }
    }
    val isExhibited by remember(factory) {
        derivedStateOf {
            // A null or empty `boots` list hides the exhibited badge.
            isPreview || !factory?.boots.isNullOrEmpty()
        }
    }
    val vipYearString by remember(factory) {
        derivedStateOf {
            when {
                isPreview -> "9999年"
                else -> factory?.vipYearText ?: "O年"
            }
        }
    }
    val isStrength by remember(factory) {
        derivedStateOf {
            isPreview || factory?.isStrength == 1
        }
    }

    // Wrapped in `rememberUpdatedState` so that the long-lived reload subscription below always
    // calls the newest lambda with the current `clientState`, not the one captured when it
    // subscribed.
    val update by rememberUpdatedState {
        clientState.launchIO {
            updateBusinessNumber(this)
        }
    }
    // 开启更新
    DisposableEffect(clientState) {
        // Subscribes for as long as this bar is composed with the same `clientState`. A new
        // `clientState` disposes this subscription and makes a new one, and leaving composition
        // disposes it too.
        val reloadNotifyDisposable = clientState.reloadNotify
            .subscribe {
                update()
            }

        onDispose {
            reloadNotifyDisposable.dispose()
        }
    }

    // Runs once per entry into composition, so counts load even if `reloadNotify` never emits.
    LaunchedEffect(Unit) {
        update()
    }

    LaunchedEffect(businessNumber) {
        // Reset first, so a response without `business` clears an old count instead of keeping it.
        messageCount = 0

        businessNumber?.business?.let {
            // Null counts count as zero. Example: inquiry 2, purchaseBill null, supplement 1,
            // purchaseDeliveryBill 0 gives 3, and the bell shows a dot.
            messageCount = (it.inquiry ?: 0) +
                    (it.purchaseBill ?: 0) +
                    (it.supplement ?: 0) +
                    (it.purchaseDeliveryBill ?: 0)
        }

        hasNotify = messageCount > 0
    }

    // 权限申请结果处理
    val permissionDialogEvent by permissionDialogEventSubject.subscribeAsState(PermissionDialogEvent())
    // Restarts whenever a new permission event arrives. Results with other keys, and any status
    // but YES, are ignored here.
    LaunchedEffect(clientState, permissionDialogEvent) {
        when {
            // 查看权限的申请结果
            permissionDialogEvent.status == PermissionDialogStatus.YES -> {
                when {
                    // 是扫描
                    permissionDialogEvent.key == PERMISSIONS_SCAN_KEY -> {
                        // Navigation waits until the camera permission is granted; the scan button
                        // itself only makes the request.
                        clientState.routeTo(RouteItem.Scan)

                        // Publishing the same event again as FINAL changes the observed value.
                        // This effect then restarts with a status that no longer matches, so one
                        // grant leads to only one route to the scanner.
                        permissionDialogEventSubject.onNext(
                            permissionDialogEvent.copy(status = PermissionDialogStatus.FINAL)
                        )
                    }
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 主要行
        Box(
            modifier = Modifier
                .padding(0.dp)
                .height((50f * U.ratio).dp)
                .fillMaxWidth()
                .padding(
                    start = (15 * U.ratio).dp,
                    end = (10 * U.ratio).dp,
                    top = (2.5f * U.ratio).dp,
                    bottom = 0.dp,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn above its sibling in the Box, the popup block. The popup itself shows in its
            // own window.
            Row(
                modifier = Modifier
                    .zIndex(2f)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 左侧工厂信息,
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Passed with a null indication, so the title row reacts to taps without a
                    // ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    Row(
                        modifier = Modifier
                            .clickable(interactionSource, null) {
                                //验货
                                if (!clientState.isExaminer()) {
                                    // Examiner users get no factory switcher. Their taps do
                                    // nothing, and the arrow icon below is hidden for them too.
                                    val current = System.currentTimeMillis()

                                    // 200 ms 防抖动
                                    if ((current - lastExpandAt) > (200) && !isExpand) {
                                        // Opens only when closed, so a tap while the popup is open
                                        // does nothing. The time is still recorded below, so taps
                                        // in quick succession keep pushing the 200 ms window
                                        // forward.
                                        isExpand = true
                                    }

                                    lastExpandAt = current
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Capped in width and kept on one line, so a long factory name ends in an
                        // ellipsis instead of pushing the badges off the row.
                        Text(
                            modifier = Modifier.widthIn(max = (140).dp * U.ratio),
                            text = factoryName,
                            color = typography.homeTopSelect.color,
                            fontSize = typography.homeTopSelect.fontSize,
                            fontWeight = typography.homeTopSelect.fontWeight,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                        )

                        if (isVip) {
                            // The year pill and the VIP image overlap. Box draws later children on
                            // top, so the image at CenterStart covers the pill's left end. The
                            // pill's 8-unit start padding shifts it right, under the image, and
                            // its inner start padding of 8 + 2.5 keeps the text clear of the icon.
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = (2.5f * U.ratio).dp)
                                    .height(16.dp * U.ratio),
                                contentAlignment = Alignment.CenterStart,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .height((12.8f * U.ratio).dp)
                                        .padding(start = (8 * U.ratio).dp)
                                        .clip(
                                            RoundedCornerShape(
                                                topStart = 0.dp,
                                                topEnd = (11 * U.ratio).dp,
                                                bottomEnd = (11 * U.ratio).dp,
                                                bottomStart = 0.dp,
                                            )
                                        )
                                        .background(
                                            Brush.verticalGradient(
                                                listOf(Color(0xFFFFFAE2), Color(0xFFFFCA64))
                                            )
                                        )
                                        .padding(
                                            start = (8 * U.ratio).dp + (2.5f * U.ratio).dp,
                                            end = (5 * U.ratio).dp,
                                        ),
                                ) {
                                    Text(
                                        modifier = Modifier
                                            .heightIn(min = (12.8f * U.ratio).dp)
                                            .wrapContentHeight(Alignment.CenterVertically),
                                        text = vipYearString,
                                        color = Color(0xFF663509),
                                        fontSize = (U.ratio * 9.5).sp,
                                        fontWeight = FontWeight.Bold,
                                        maxLines = 1,
                                    )
                                }

                                Image(
                                    modifier = Modifier,
                                    painter = painterResource(R.drawable.ic_vip_new),
                                    contentDescription = "VIP",
                                )
                            }
                        }

                        if (isVipTry) {
                            // The trial badge is the image with a centered single character over
                            // it. The small top padding lowers the text to sit inside the icon.
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = (2.5f * U.ratio).dp)
                                    .size(16.dp * U.ratio),
                                contentAlignment = Alignment.Center,
                            ) {
                                Image(
                                    modifier = Modifier.fillMaxSize(),
                                    painter = painterResource(R.drawable.ic_vip_try),
                                    contentDescription = "VIP Try",
                                )

                                Text(
                                    modifier = Modifier
                                        .padding(top = (1 * U.ratio).dp)
                                        .fillMaxSize(),
                                    text = "试",
                                    color = Color.White,
                                    fontSize = (U.ratio * 6.98).sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    lineHeight = (10 * U.ratio).sp,
                                )
                            }
                        }

                        if (isStrength) {
                            Image(
                                modifier = Modifier
                                    .padding(horizontal = (2.5f * U.ratio).dp)
                                    .size(16.dp * U.ratio),
                                painter = painterResource(R.drawable.is_strength),
                                contentDescription = "实力工厂",
                            )
                        }

                        if (isExhibited) {
                            Image(
                                modifier = Modifier
                                    .padding(horizontal = (2.5f * U.ratio).dp)
                                    .size(16.dp * U.ratio),
                                painter = painterResource(R.drawable.ic_exhibited_new),
                                contentDescription = "在展"
                            )
                        }

                        //验货
                        if (!clientState.isExaminer()) {
                            // One right-pointing drawable serves both states: turned 90° (down)
                            // when closed and 270° (up) when open.
                            Icon(
                                modifier = Modifier
                                    .padding(start = (10 * U.ratio).dp)
                                    .size((5 * U.ratio).dp, (10 * U.ratio).dp)
                                    .rotate(if (isExpand) 270f else 90f),
                                painter = painterResource(R.drawable.ic_direct_right),
                                contentDescription = "下拉",
                                tint = Color.White,
                            )
                        }
                    }

                    // The factory-number chip needs a real name. It is missing when no factory is
                    // bound, even in preview, where the title text is forced.
                    factory?.name?.let {
                        Spacer(
                            modifier = Modifier.height((1.5f * U.ratio).dp)
                        )
                        Box(
                            modifier = Modifier
                                .background(
                                    Color.White.copy(alpha = 0.2f),
                                    RoundedCornerShape((50 * U.ratio).dp)
                                )
                                .padding(horizontal = (8 * U.ratio).dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "工厂编号：${factory?.id?.toString()}",
                                color = typography.homeTopSecondary.color,
                                fontSize = typography.homeTopSecondary.fontSize,
                                fontWeight = typography.homeTopSecondary.fontWeight,
                            )
                        }
                    }
                }

                // 右侧按钮
                Row(
                    modifier = Modifier.wrapContentWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The request result arrives through `permissionDialogEventSubject` with
                    // `PERMISSIONS_SCAN_KEY` and is handled in the permission effect above.
                    HomeTopBarLeftButton(
                        iconId = R.drawable.ic_ti_hp_scan,
                        title = "扫一扫",
                    ) {
                        context.permitEvent(
                            PERMISSIONS_SCAN_KEY, listOf(
                                Manifest.permission.CAMERA,
                            )
                        )
                    }

                    // The red dot follows `hasNotify`, which is true only when the four business
                    // counts add up to more than zero.
                    HomeTopBarLeftButton(
                        iconId = R.drawable.ic_ti_hp_bell,
                        title = "通知",
                        hasDot = hasNotify,
                    ) {
                        // Routes with a path string, not a `RouteItem`. The notice page path is
                        // carried as a query parameter.
                        clientState.routeTo("webview_notice?path=/notice/system")
                    }
                }
            }

            // The popup exists only while `isExpand` is true. Closing removes it from composition,
            // and the position provider below is made again on the next open.
            if (isExpand) {
                val positionProvider = remember {
                    object : PopupPositionProvider {
                        /**
                         * Ignores the popup's size and the layout direction. The popup's left edge
                         * goes to window x = 0, and its top goes to the bottom edge of the anchor,
                         * the Box holding the bar row. It therefore hangs full-left just below the
                         * bar, even in right-to-left layouts.
                         */
                        override fun calculatePosition(
                            anchorBounds: IntRect,
                            windowSize: IntSize,
                            layoutDirection: LayoutDirection,
                            popupContentSize: IntSize,
                        ): IntOffset {
                            return IntOffset(
                                x = 0,
                                y = anchorBounds.bottom
                            )
                        }
                    }
                }

                // `focusable = true` lets the popup take focus, so back presses and taps outside
                // reach `onDismissRequest`.
                Popup(
                    popupPositionProvider = positionProvider,
                    onDismissRequest = {
                        // 点击外部区域关闭
                        isExpand = false
                    },
                    properties = PopupProperties(focusable = true)
                ) {
                    // Both selecting a factory and a tap on the mask close the popup.
                    // A selection also switches the factory.
                    HomeTopBarFactoryPopup(
                        infos = factories,
                        selected = factory,
                        onSelected = SwitchFactoryAction(clientState, isExpandState),
                        onClickMask = CollapseAction(isExpandState),
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun HomeTopBarPreview() = DesignPreview {
    // Previews run in inspection mode, so this shows the sample factory name, the 9999-year badge
    // and every status badge at once.
    HomeTopBar()
}
