/*
 * Draws a top bar placed below the status bar, with a height of 44 × U.ratio dp and the full
 * available width. Inside one Box sit an optional square back button at the top-start corner and a
 * centered title. The title is stacked under the button, so the two overlap rather than share
 * space in a row.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U

/**
 * The back button calls routeBack on the client state. The title comes from route.title, and
 * titleColor defaults to the typography's big color.
 */
@Composable
fun TopBar(
    route: RouteItem,
    hasBack : Boolean = true,
    titleColor: Color = LocalSbfTypography.current.big.color,
    backColor : Color = Color(0xff666666) ) {
    // Read once during composition, so the click lambda below captures this state object.
    val state = LocalClientState.current
    val typo = LocalSbfTypography.current
    Box(
        modifier = Modifier
            .statusBarsPadding()
            .height((44 * U.ratio).dp)
            .fillMaxWidth(), contentAlignment = Alignment.TopStart
    ) {
        // With hasBack false the button is left out, but the title stays centered across the whole
        // bar because its Column fills the Box.
        if (hasBack) {
            val offset = 0.dp
            // fillMaxHeight plus aspectRatio(1f) makes the button a square as tall as the bar.
            // zIndex 2 draws it above the title column (zIndex 1), so taps where they overlap
            // reach the button.
            IconButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .offset(offset, offset)
                    .zIndex(2f),
                onClick = { state.routeBack() },
            ) {

                // The 180° rotation turns the right-pointing drawable to point the other way, and
                // its 7.5 × 15 size is also scaled by U.ratio.
                Icon(
                    painter = painterResource(R.drawable.ic_direct_right),
                    tint = backColor,
                    contentDescription = "返回",
                    modifier = Modifier
                        .size((7.5f * U.ratio).dp, (15f * U.ratio).dp)
                        .rotate(180f)
                )
            }
        }

        // A null title renders no text at all, leaving only the optional button.
        route.title?.let {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = it, color = titleColor, fontSize = typo.big.fontSize, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            }
        }
    }
}

/**
 * Shows one bar with a back button and explicit colors, then one using the default colors and no
 * back button.
 */
@Composable
@Preview(device = Devices.PIXEL_XL, backgroundColor = 0xffffff)
fun TopBarPreview() {
    DesignPreview {
        Column {
            // Bar colors come from the titleColor and backColor arguments.
            TopBar(
                route = RouteItem.PersonSetting,
                titleColor = Color(0xff666666),
                backColor = Color(0xff00ff00),
            )
            TopBar(route = RouteItem.Scan, hasBack = false)
        }
    }
}
