/*
 * Draws a fixed-height white tutorial section with a title header and a row of icon-and-label
 * cells, one per HomeTutorialBarItem entry. Tapping the header action or any cell navigates
 * through the client state read from LocalClientState, always to a webview route built from a
 * path. Every dimension and font size is a base number multiplied by U.ratio, so for example the
 * 130.5 height becomes 261 dp when the ratio is 2.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.appsbf.R
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

@Composable
fun HomeTutorialBar() {
    // This is read once per composition, and both the header lambda and each cell's click handler
    // capture this same instance for routing.
    val cs = LocalClientState.current
    val shape = RoundedCornerShape((14 * U.ratio).dp)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .height((130.5f * U.ratio).dp)
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.white))
    ) {
        // The trailing lambda routes to the fixed /tutorial page, unlike the cells below, which
        // each route to their own path.
        HomeTitle("操作教程", "更多教程") {
            cs.routeTo("webview?path=/tutorial")
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // There is one cell per enum entry, in declaration order, and SpaceAround spreads them
            // evenly, so adding an entry adds a cell without any layout change.
            for (item in HomeTutorialBarItem.values()) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier.clickable {
                        // The item's webUrl is inserted verbatim after path=, in the same shape as
                        // the header's /tutorial route.
                        cs.routeTo("webview?path=${item.webUrl}")
                    }
                ) {
                    Image(painterResource(item.iconId), contentDescription = item.title, modifier = Modifier.size((44 * U.ratio).dp))
                    Text(item.title,
                        modifier = Modifier.padding((6 * U.ratio).dp),
                        color = colorResource(R.color.home_tutorial_label),
                        fontSize = (12 * U.ratio).sp,
                        fontWeight = FontWeight.Normal)
                }
            }
        }
    }
}

@Composable
fun HomeTutorialBarPreview() {
    DesignPreview {
        HomeTutorialBar()
    }
}
