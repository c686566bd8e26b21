/*
 * Builds the main screen as one full-size Box whose layers are ordered by zIndex. The layers are a
 * route-chosen background image at 1, a transparent Scaffold with the navigation host at 2, a
 * draggable floating bar at 100 and an FPS overlay at 10000. Content reads every input through
 * State objects, so a change of route or visibility flag recomposes it. The floating bar's
 * position lives in the floatX/floatY animatables. Size changes and drag gestures pass those
 * animatables, the size and edge states, and floatScope on to parkFloat and trackFloatDrag, which
 * share and update them.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.ui.FpsView
import com.fenvorio.applib.ui.widget.FloatBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * All float* values are shared mutable state held outside this class. floatScope is the scope that
 * the size-change callback launches parkFloat into.
 */
class MainBoxContent(
    private val routeItem: State<RouteItem>,
    private val isShowFloatingBar: State<Boolean>,
    private val isShowFloatingPurchase: State<Boolean>,
    private val isShowFloatingPublish: State<Boolean>,
    private val isShowFloatingShare: State<Boolean>,
    private val floatX: Animatable<Float, AnimationVector1D>,
    private val floatY: Animatable<Float, AnimationVector1D>,
    private val floatSize: MutableState<IntSize>,
    private val floatRight: MutableState<Float>,
    private val floatBottom: MutableState<Float>,
    private val floatScope: CoroutineScope,
    private val isShowBottomBar: State<Boolean>,
    private val clientState: ClientState
) {

    @Composable
    fun Content() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // zIndex 10000 keeps the FPS readout above every other layer here, including the
            // floating bar at 100.
            FpsView(Modifier.align(Alignment.TopCenter).zIndex(10000f))
            val backgroundRid = routeItem.value.backgroundRid
            // When the route gives no resource id, no image is drawn and the transparent Scaffold
            // shows the Box behind it.
            if (backgroundRid != null) {
                // painterResource can load vector drawables as well as bitmaps, while
                // ImageBitmap.imageResource in the else branch only decodes raster images.
                if (routeItem.value.isVbg) {
                    // FillWidth scales the image to the screen width and keeps its aspect ratio,
                    // so its height may be shorter or taller than the screen.
                    Image(
                        painter = painterResource(backgroundRid),
                        contentDescription = "背景",
                        contentScale = ContentScale.FillWidth,
                        alpha = 1f,
                        modifier = Modifier
                            .offset(x = 0.dp, y = 0.dp)
                            .fillMaxWidth()
                            .zIndex(1f)
                    )
                } else {
                    Image(
                        bitmap = ImageBitmap.imageResource(backgroundRid),
                        contentDescription = "背景",
                        contentScale = ContentScale.FillWidth,
                        alpha = 1f,
                        modifier = Modifier
                            .offset(x = 0.dp, y = 0.dp)
                            .fillMaxWidth()
                            .zIndex(1f)
                    )
                }
            }
            // The bar appears only when the current route allows floating content and the global
            // bar flag is also true.
            if (routeItem.value.isShowFloating) {
                if (isShowFloatingBar.value) {
                    FloatBar(
                        isShowPurchase = isShowFloatingPurchase.value,
                        isShowPublish = isShowFloatingPublish.value,
                        isShowShare = isShowFloatingShare.value,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .zIndex(100f)
                            .offset {
                                // The animatable is read in the offset lambda, at placement time,
                                // so each animation frame moves the bar without recomposing it. A
                                // value of 12.6 rounds to 13 px.
                                IntOffset(floatX.value.roundToInt(), floatY.value.roundToInt())
                            }
                            .onSizeChanged {
                                // onSizeChanged takes a plain callback, so the new size is handed
                                // to parkFloat through a coroutine in floatScope.
                                floatScope.launch {
                                    parkFloat(it, floatX, floatY, floatSize, floatRight, floatBottom)
                                }
                            }
                            .pointerInput(Unit) {
                                // The Unit key keeps this gesture handler running across
                                // recompositions. That works because the animatables and states it
                                // captures are fixed constructor values.
                                trackFloatDrag(
                                    floatX,
                                    floatY,
                                    floatSize,
                                    floatRight,
                                    floatBottom,
                                    floatScope
                                )
                            }
                    )
                }
            }
            // At zIndex 2 the Scaffold sits above the background and below the floating bar. Its
            // transparent backgroundColor lets the image show through.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(2f),
                topBar = { TopBarContent(routeItem = routeItem)() },
                bottomBar = { BottomBarContent(isShowBottomBar, routeItem)() },
                backgroundColor = Color.Transparent,
                content = { paddings ->
                    val topPadding = paddings.calculateTopPadding()
                    val bottomPadding = paddings.calculateBottomPadding()
                    NavHost(
                        navController = clientState.router,
                        startDestination = defaultRoute.path,
                        modifier = Modifier
                            .zIndex(2f)
                            .padding(top = topPadding, bottom = bottomPadding)
                            .fillMaxSize()
                    ) {
                        // Every RouteItem value is registered as a destination. A route that
                        // defines args gets argument-aware registration and the nested page
                        // content. Any other route gets a plain page.
                        RouteItem.values().forEach { item ->
                            if (item.args != null) {
                                composable(item.path, arguments = item.args) {
                                    NestedRoutePageContent(item)(it)
                                }
                            } else {
                                composable(item.path) {
                                    RoutePageContent(item)(it)
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}
