/*
 * Shows the list of bound factories and lets the user start binding more. The `loadAt` timestamp
 * keys a `LaunchedEffect` that fetches `factoryBindList` through `clientState.launchIO` and
 * replaces the `factories` state list. A subscription to `factoryBindChangePublish` sets `loadAt`
 * again, so a bind change published anywhere triggers a refetch while this page is composed. The
 * bottom button sets a flag that shows a dialog. Confirming it checks the phone and code with
 * `factoryCheckBindCode` and, when data comes back, routes to `bind_factory_more` carrying the
 * returned code.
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
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fenvorio.applib.api.factoryBindList
import com.fenvorio.applib.api.factoryCheckBindCode
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.widget.ScrollLazyColumn
import com.fenvorio.appsbf.ui.factoryBindChangePublish

@Composable
fun BindFactoryPage() {
    val clientState = LocalClientState.current
    val typography = LocalSbfTypography.current
    var isShowBindMoreDialog by remember { mutableStateOf(false) }

    val factories = remember { mutableStateListOf<BindFactoryBoxInfo>() }

    // Serves only as an effect key: any new value restarts the load below, and the initial value
    // makes the first load run when the page appears.
    var loadAt by remember { mutableStateOf(System.currentTimeMillis()) }

    // Runs once on first composition and again each time `loadAt` changes. A change cancels the
    // previous effect run before the new one starts.
    LaunchedEffect(loadAt) {
        clientState.launchIO {
            // A null response or null `data` leaves the current list as it is. The list is cleared
            // and refilled only when data arrives, so a failed refetch keeps the entries already
            // shown.
            factoryBindList()?.let { r ->
                r.data?.let { data ->
                    factories.clear()
                    factories.addAll(data.map {
                        // The id becomes a string, and a null `bindTime` becomes an empty string.
                        // A null `isLimitFactory` counts as 0, so the flag is true only for
                        // positive values: 1 gives true, while 0 or null gives false.
                        BindFactoryBoxInfo(
                            name = it.name,
                            number = it.id.toString(),
                            bindTime = it.bindTime ?: "",
                            bindId = it.bindId,
                            logo = it.logo,
                            isLimitedFactory = (it.isLimitFactory ?: 0) > 0
                        )
                    })
                }
            }
        }
    }

    // Keyed on `Unit`, so it subscribes once per entry into composition. `onDispose` releases the
    // subscription so the publisher stops calling back into a page that has left.
    DisposableEffect(Unit){
        val sub = factoryBindChangePublish.subscribe {
            // Writing a fresh timestamp changes the `LaunchedEffect` key, which reloads the list.
            loadAt = System.currentTimeMillis()
        }
        onDispose {
            sub.dispose()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // `weight(1f)` gives the list all the height left above the fixed-height bottom bar, so
        // the button stays pinned while the list scrolls.
        ScrollLazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF8F8F8))
                .weight(1f)
        ) {
            item {
                AutoGrayBar(
                    tips = "绑定工厂",
                    onBack = {
                        clientState.launchMain {
                            clientState.router.popBackStack()
                        }
                    }
                )
            }

            // Adds one row per bound factory in the order the server returned them. The index is
            // ignored.
            itemsIndexed(factories) { _, factory ->
                BindFactoryBox(factory)
            }

            // Footer row: the two weighted spacers split the leftover width equally, and each
            // draws a horizontal line at half its height, framing the text between them.
            item {
                Row(
                    modifier = Modifier
                        .padding(horizontal = (10 * U.ratio).dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier
                        .weight(1f)
                        .drawBehind {
                            drawLine(
                                color = Color(0xFFABABAB),
                                start = Offset(0f, size.height * 0.5f),
                                end = Offset(size.width, size.height * 0.5f),
                                strokeWidth = U.ratio * 0.15f * U.density
                            )
                        })

                    Text(
                        text = "没有更多了",
                        modifier = Modifier
                            .padding(horizontal = (9.5f * U.ratio).dp, vertical = (16.5f * U.ratio).dp),
                        color = typography.tip.color,
                        fontSize = typography.tip.fontSize
                    )

                    Spacer(modifier = Modifier
                        .weight(1f)
                        .drawBehind {
                            drawLine(
                                color = Color(0xFFABABAB),
                                start = Offset(0f, size.height * 0.5f),
                                end = Offset(size.width, size.height * 0.5f),
                                strokeWidth = U.ratio * 0.15f * U.density
                            )
                        })
                }
            }
        }

        // 底部按钮

        Box(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .height((70 * U.ratio).dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .size((345 * U.ratio).dp, (44 * U.ratio).dp)
                    .background(Color(0xFF04A3FC), RoundedCornerShape((50 * U.ratio).dp))
                    .clickable {
                        // Only sets the flag. The dialog itself is composed after the `Column`, at
                        // the end of this function.
                        isShowBindMoreDialog = true
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "绑定更多工厂",
                    color = typography.button1.color,
                    fontSize = typography.button1.fontSize,
                    fontWeight = typography.button1.fontWeight
                )
            }
        }
    }

    // Shown while the flag is true. Both the dialog's own dismiss request and the `onDismiss`
    // callback reset the flag.
    if (isShowBindMoreDialog) {
        Dialog(
            onDismissRequest = { isShowBindMoreDialog = false }
        ) {
            BindFactoryBindMoreDialog(
                onConfirm = { phone, code ->
                    clientState.launchIO {
                        // A null response or null `data` does nothing, so the dialog stays open.
                        // On success, navigation is posted back through `launchMain` with
                        // `data.code` placed in the route's query.
                        factoryCheckBindCode(phone, code)?.let { r ->
                            r.data?.let { data ->
                                launchMain {
                                    routeTo("bind_factory_more?code=${data.code}")
                                }
                            }
                        }
                    }
                },
                onDismiss = {
                    isShowBindMoreDialog = false
                }
            )
        }
    }
}

/**
 * Renders the page inside `DesignPreview` for the design-time preview.
 */
@Preview
@Composable
fun BindFactoryPagePreview() {
    DesignPreview {
        BindFactoryPage()
    }
}
