/*
 * Renders a screen whose selected tab, scroll offset and sticky-header state live in file-level
 * BehaviorSubjects, so they outlast any one composition. GistsPage reads those subjects and
 * clientInfoSubject, derives header flags from the client info, and lays out a StickyColumn with a
 * user bar, a tab bar pinned via sticky(), and the chosen tab's panel. Callbacks push new values
 * back into the subjects, which recomposes the page.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.OssKit
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.adminSundryOssTmpAuth
import com.fenvorio.applib.api.adminUserEdit
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.StickyColumn
import com.fenvorio.appsbf.ui.RouteItem
import com.fenvorio.appsbf.ui.routeTo

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * These subjects start empty, so the initial values given to subscribeAsState apply until the
 * first onNext.
 */
private val gistsTab = BehaviorSubject.create<GistsTabItem>()
private val gistsStickyTop = BehaviorSubject.create<Boolean>()
private val gistsStickyY = BehaviorSubject.create<Float>()
private val gistsScrollAll = BehaviorSubject.create<Float>()

@Composable
fun GistsPage() {
    val context = LocalContext.current
    val clientState = LocalClientState.current
    val tab by gistsTab.subscribeAsState(GistsTabItem.FactoryBusiness)
    val stickyTop by gistsStickyTop.subscribeAsState(false)
    val stickyY by gistsStickyY.subscribeAsState(0f)
    val scrollAll by gistsScrollAll.subscribeAsState(0f)

    // Status-bar padding applies only while the tab bar is not stuck to the top; keying on
    // stickyTop rebuilds the modifier only when that flag flips.
    val modifier = remember(stickyTop) {
        if (stickyTop) Modifier else Modifier.statusBarsPadding()
    }

    val oldInfo by clientInfoSubject.subscribeAsState(
        AdminSignMobileLoginClientInfo()
    )
    // Each flag is keyed on oldInfo and rebuilt when it changes; a null access makes every
    // access-based flag false and isNotBind true.
    val factoryName by remember(oldInfo) { derivedStateOf { oldInfo?.factoryName ?: "" } }
    val isVip by remember(oldInfo) { derivedStateOf { oldInfo?.access?.type == 1 } }
    val isVipTry by remember(oldInfo) { derivedStateOf { oldInfo?.access?.type == 4 } }
    val isExhibited by remember(oldInfo) { derivedStateOf { oldInfo?.access?.hasBooth == 1 } }
    val vipYearString by remember(oldInfo) { derivedStateOf { oldInfo?.access?.vipYearText ?: "O年" } }
    val isStrength by remember(oldInfo) { derivedStateOf { oldInfo?.access?.isStrength == 1 } }
    val isNotBind by remember(oldInfo) { derivedStateOf { oldInfo?.access == null } }
    // Kept mutable so an uploaded logo URL can replace it locally; a new oldInfo resets it.
    var factoryLogo by remember(oldInfo) { mutableStateOf(oldInfo?.logo) }

    clientState.EnsureShowBottomBar()
    clientState.EnsureShowFloatingBar()

    // The scroll callback gets a delta that is added to the stored total, e.g. scrollAll 120 plus
    // delta 30 emits 150.
    StickyColumn(
        scrollAll,
        { gistsScrollAll.onNext(scrollAll + it) },
        modifier.fillMaxWidth(),
        { gistsStickyY.onNext(it) },
        Alignment.CenterHorizontally,
        { gistsStickyTop.onNext(it) },
    ) {
        Box(
            Modifier.padding(
                start = 20.dp * U.ratio,
                top = 16.dp * U.ratio,
                end = 20.dp * U.ratio,
                bottom = 27.dp * U.ratio
            ),
            Alignment.Center
        ) {
            GistsFactoryUserBar(
                factoryName,
                factoryLogo,
                3300,
                isVip,
                isVipTry,
                isExhibited,
                isNotBind,
                vipYearString,
                isStrength,
                { uri ->
                    uri ?: return@GistsFactoryUserBar
                    // If the temporary OSS auth call returns null, the coroutine stops and the
                    // logo stays unchanged. Otherwise the uploaded URL is shown at once and then
                    // saved as the avatar.
                    clientState.launchIO {
                        adminSundryOssTmpAuth(0) ?: return@launchIO
                        val url = with(OssKit) { uploadAvatar(context, uri) }
                        factoryLogo = url
                        adminUserEdit(avatar = factoryLogo)
                    }
                },
                {
                    clientState.routeTo(RouteItem.PersonSetting)
                },
            )
        }
        GistsTabBar(
            tab,
            Modifier.sticky(),
            {
                // Reselecting the current tab does nothing. On a switch from a scroll above the
                // sticky point (e.g. scrollAll 50, stickyY 200), scroll jumps to stickyY so the
                // new panel opens with the tab bar pinned; deeper offsets are kept.
                if (tab != it) {
                    gistsTab.onNext(it)
                    if (scrollAll < stickyY) { //如果滚动过界面则下次进来站粘性的tab栏位上
                        gistsScrollAll.onNext(stickyY)
                    }
                }
            },
            stickyTop
        )
        Column(
            Modifier
                .fillMaxSize()
                .padding(bottom = 20.dp * U.ratio)
                .background(Color.White),
            Arrangement.Top,
            Alignment.CenterHorizontally
        ) {
            // Each tab item supplies its own panel content.
            tab.panel()
        }
    }
}

@Preview
@Composable
fun GistsPagePreview() {
    // Wraps the page in DesignPreview so it renders in the IDE preview.
    DesignPreview {
        GistsPage()
    }
}
