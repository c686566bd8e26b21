/*
 * Draws a full-width blue header whose back button emits Unit through
 * appCustomBackPressEvent.onNext instead of navigating itself, and centers the route's title, if
 * it has one, across the whole bar. The preview renders it for RouteItem.ShowroomPass inside
 * DesignPreview.
 */
package com.fenvorio.appsbf.ui.page.pass

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.appCustomBackPressEvent
import com.fenvorio.appsbf.ui.RouteItem

@Composable
fun ShowroomPassTopBar(
    route: RouteItem,
) {
    val state = LocalClientState.current
    // Only the big style's font size is taken from this typography, for the title.
    val typography = LocalSbfTypography.current
    val context = LocalContext.current

    // The background comes before statusBarsPadding, so the blue also fills the status-bar inset.
    // The height comes after it, so it sizes only the row below the inset: with U.ratio 1.5 that
    // row is 66dp, plus the inset.
    Box(
        modifier = Modifier
            .background(Color(0xFF04A3FC))
            .statusBarsPadding()
            .height((44 * U.ratio).dp)
            .fillMaxWidth()
    ) {
        // fillMaxHeight plus aspectRatio(1f) makes a square as tall as the bar at the Box's
        // default top-start corner. zIndex 2 keeps it drawn and hit-tested above the title column,
        // which fills the whole Box.
        IconButton(
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1f)
                .offset(0.dp, 0.dp)
                .zIndex(2f),
            onClick = {
                appCustomBackPressEvent.onNext(Unit)
            },
            content = showroomPassBackIcon
        )
        // With a null title no column is added, so the bar shows only the back button.
        val title = route.title
        if (title != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is centered against the full bar width, not the space right of the
                // button.
                Text(
                    title,
                    modifier = Modifier,
                    color = Color.White,
                    fontSize = typography.big.fontSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview
@Composable
fun ShowroomPassTopBarPreview() {
    DesignPreview {
        ShowroomPassTopBar(RouteItem.ShowroomPass)
    }
}
