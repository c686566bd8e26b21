/*
 * A Compose screen that loads the factories which can be bound for a code taken from the current
 * navigation entry, shows them as a checkable list and binds the ones the user checks. When the
 * screen first enters composition, an effect fetches the list in the background, then on the main
 * thread replaces both the factory list and a matching list of check flags. A factory and its flag
 * share the same row index. The bottom button sends the checked factory ids to factoryBind,
 * publishes the refreshed factory list to bindFactoriesSubject and navigates back.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.fenvorio.applib.api.adminUserFactories
import com.fenvorio.applib.api.factoryBind
import com.fenvorio.applib.api.factoryGetCanList
import com.fenvorio.applib.bindFactoriesSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.widget.ScrollLazyColumn

@Composable
fun BindFactoryMorePage() {
    val clientState = LocalClientState.current
    val typography = LocalSbfTypography.current
    // The cast throws ClassCastException if the router is not a NavController.
    val navController = clientState.router as NavController
    val navStack by
        navController.currentBackStackEntryAsState()
    // Recomputed only when the back stack entry changes; it falls back to an empty string when
    // there is no entry, no arguments or no "code" key, and an empty code stops both loading and
    // binding.
    val code by remember {
        derivedStateOf {
            navStack?.arguments?.getString("code") ?: ""
        }
    }
    // Holds the displayed rows; it must stay the same length and order as checkedList, because
    // rows read their flag by index.
    val factories = remember {
        mutableStateListOf<BindFactoryMoreBoxInfo>()
    }
    // Starts empty because factories is still empty here; it is wrapped in a state holder so a
    // load can swap in a new list.
    val checkedList = remember {
        mutableStateOf(factories.map { false }.toMutableStateList())
    }
    // Keyed on Unit, so the effect runs once while the page stays in composition and reads code
    // only at that moment; if code is still empty then, nothing is fetched later.
    LaunchedEffect(key1 = Unit, block = {
        if (code.isNotEmpty()) {
            clientState.launchIO {
                // A null response or null data leaves the page empty, and an empty list leaves the
                // current rows unchanged.
                factoryGetCanList(code)?.let { resp ->
                    resp.data?.let { list ->
                        // On the main thread: the list's layout reads these lists while it measures
                        if (list.isNotEmpty()) launchMain {
                            // The flags are replaced before the rows are refilled, so the flag
                            // list is already long enough when row indexes are read; for example,
                            // 3 factories give [false, false, false].
                            checkedList.value = list.map { false }.toMutableStateList()
                            factories.clear()
                            // Maps the API fields to row info: only bindingState 1 counts as
                            // bound, and a null isLimitFactory is treated as 0, which means not
                            // limited.
                            factories.addAll(list.map { src ->
                                BindFactoryMoreBoxInfo(
                                    factoryId = src.factoryId,
                                    logo = src.logo,
                                    name = src.factoryName,
                                    contact = src.contact,
                                    telephone = src.telephone,
                                    registerTime = src.createdTime,
                                    isBind = src.bindingState == 1,
                                    isLimitedFactory = (src.isLimitFactory ?: 0) > 0
                                )
                            })
                        }
                    }
                }
            }
        }
    })
    Column(
        Modifier
            .fillMaxSize()
    ) {
        ScrollLazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF8F8F8))
                .weight(1f),
        ) {
            item {
                BindFactoryMorePageSpacer()
            }
            // Each row reads its flag by index and writes back through the callback; because the
            // flags live in a state list, the row recomposes when it is toggled.
            itemsIndexed(factories) { index, it ->
                BindFactoryMoreBox(
                    it,
                    checkedList.value[index],
                    { checkedList.value[index] = it })
            }
            item {
                // "No more" divider: a centered tip between two horizontal lines
                Row(
                    modifier = Modifier
                        .padding(horizontal = Dp(10 * U.ratio))
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This spacer and the one after the text take equal weight and draw a line at
                    // half their height, with a stroke scaled by U.ratio and U.density.
                    Spacer(
                        Modifier
                            .weight(1f)
                            .drawBehind {
                                drawLine(
                                    Color(0xFFABABAB),
                                    Offset(0f, size.height * 0.5f),
                                    Offset(size.width, size.height * 0.5f),
                                    strokeWidth = U.ratio * 0.15f * U.density
                                )
                            }
                    )
                    Text(
                        "没有更多了",
                        modifier = Modifier.padding(
                            horizontal = Dp(9.5f * U.ratio),
                            vertical = Dp(16.5f * U.ratio)
                        ),
                        color = typography.tip.color,
                        fontSize = typography.tip.fontSize
                    )
                    Spacer(
                        Modifier
                            .weight(1f)
                            .drawBehind {
                                drawLine(
                                    Color(0xFFABABAB),
                                    Offset(0f, size.height * 0.5f),
                                    Offset(size.width, size.height * 0.5f),
                                    strokeWidth = U.ratio * 0.15f * U.density
                                )
                            }
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .height(Dp(70 * U.ratio))
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size(Dp(345 * U.ratio), Dp(44 * U.ratio))
                    .background(
                        Color(0xFF04A3FC),
                        RoundedCornerShape(Dp(50 * U.ratio))
                    )
                    .clickable {
                        clientState.launchIO {
                            // Turns the flags into checked indexes, for example [false, true,
                            // true] becomes [-1, 1, 2] and then [1, 2].
                            val checkedIndexes = checkedList.value
                                .mapIndexed { index, b -> if (b) index else -1 }
                                .filter { it >= 0 }
                            // The indexes are mapped back through factories, so this relies on
                            // both lists still having the same length.
                            val factoryIds = checkedIndexes
                                .map { factories[it].factoryId }
                            // When the code is empty or nothing is checked, no request is sent and
                            // the page stays open.
                            if (code.isEmpty() || factoryIds.isEmpty()) {
                                return@launchIO
                            }
                            // Binding runs before the refresh so the refreshed list can include
                            // the new bindings.
                            factoryBind(code, factoryIds)
                            // A null response skips publishing, while null data publishes an empty
                            // list to subscribers.
                            adminUserFactories(false)?.let{
                                bindFactoriesSubject.onNext(it.data?: emptyList())
                            }
                            // Navigation back is done on the main thread, only after the bind and
                            // publish steps have run.
                            launchMain {
                                routeBack()
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "绑定选中工厂",
                    color = typography.button1.color,
                    fontSize = typography.button1.fontSize,
                    fontWeight = typography.button1.fontWeight
                )
            }
        }
    }
}

/**
 * Previews the page inside DesignPreview; the effect fetches nothing there unless a "code"
 * argument is present.
 */
@Preview
@Composable
fun BindFactoryMorePagePreview() {
    DesignPreview {
        BindFactoryMorePage()
    }
}
