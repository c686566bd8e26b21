/*
 * Wraps the caller's content in a full-size box. While the shared loading flag is true, it also
 * shows a centered popup with a spinning, pulsing loading icon over that content. The flag comes
 * from isShowLoadingPaneSubject and is observed as Compose state, so an emission from anywhere
 * recomposes this pane. One infinite transition drives both the rotation and the opacity of the
 * icon, and every size is multiplied by U.ratio.
 */
package com.fenvorio.applib.ui.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.fenvorio.applib.R
import com.fenvorio.applib.isShowLoadingPaneSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun LoadingPaneBox(modifier: Modifier = Modifier,
                   content:@Composable BoxScope.() -> Unit){
    val clientState = LocalClientState.current
    val infiniteTransition = rememberInfiniteTransition()

    // Goes from 0 to 360 degrees in 1444 ms with linear easing and Restart, so the icon turns at a
    // constant speed and jumps back to 0 without reversing.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1444, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )
    // Reverse mode makes the opacity go 1 → 0.4 → 1, so one full fade out and back takes 2888 ms,
    // twice the rotation period.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.4f,
        animationSpec = infiniteRepeatable(
            animation = tween(1444, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // The initial value is false, so the pane stays hidden until the subject emits true; the
    // subscription lives only while this composable is in composition.
    val ishowLoadingPane by isShowLoadingPaneSubject.subscribeAsState(false)
    Box(modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart){
        if(ishowLoadingPane){
            // The empty dismiss handler means back presses and outside taps do nothing; only the
            // flag turning false removes the popup.
            Popup(
                alignment = Alignment.Center,
                onDismissRequest = {  }
            ) {
                // Remembered so the same source survives recomposition; with indication null,
                // blocked taps show no ripple.
                val interactionSource = remember {
                    MutableInteractionSource()
                }
                // Full-screen transparent layer that swallows touches while loading
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {

                    }
                    ,contentAlignment = Alignment.Center,){
                    // For example, with U.ratio at 1 this gives a 140 dp translucent black square
                    // with 14 dp corners, holding a 40 dp icon.
                    Box(modifier = Modifier
                        .size((140 * U.ratio).dp)
                        .background(
                            Color(0x94000000), RoundedCornerShape((14 * U.ratio).dp)
                        )
                        , contentAlignment = Alignment.Center){
                        Image(painter = painterResource(id = R.drawable.loading), contentDescription = "Loading", modifier = Modifier
                            .rotate(angle)
                            .alpha(alpha)
                            .size((40 * U.ratio).dp)
                            ,
                            colorFilter = ColorFilter.tint(Color.White)
                        )
                    }
                }
            }
        }
        // Drawn after the popup branch, but the popup renders in its own window, so it still
        // covers this content.
        content()
    }
}



/**
 * Renders with empty content; the loading pane appears only if the subject currently holds true.
 */
@Preview()
@Composable
fun LoadingPaneBoxPreview(){
    DesignPreview {
        LoadingPaneBox(Modifier) {

        }
    }
}
