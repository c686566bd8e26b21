/*
 * Draws one shortcut tile for a gists item: its icon with the title below, optionally badged with
 * a plus or minus mark at the icon's top-right corner. The mode picks the badge and is passed back
 * to the click callback. With no callback, a tap runs the client state's actionTo for the item
 * instead.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

/**
 * Sizes are multiplied by U.ratio so the tile, icon and label text scale together; the 64 dp width
 * also bounds the label.
 */
private val BoxSize = 64.dp * U.ratio
private val IconSize = 40.dp * U.ratio
private val FontSize = 12.sp * U.ratio

@Composable
fun GistsItemButton(
    item: GistsItem,
    mode: GistsItemButtonMode = GistsItemButtonMode.Normal,
    onClicked: ((GistsItemButtonMode) -> Unit)? = null,
) {
    // Both values are read during composition because the click lambda runs outside composition
    // and cannot read composition locals itself.
    val context = LocalContext.current
    val clientState = LocalClientState.current
    Column(
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 11.5.dp * U.ratio,
                end = 0.dp,
                bottom = 0.dp
            )
            .width(BoxSize)
            .clickable {
                // Without a click handler the item performs its own action
                if (onClicked == null) {
                    clientState.actionTo(item, context)
                } else {
                    // Passing the current mode lets one callback treat Normal, Plus and Minus
                    // tiles differently.
                    onClicked(mode)
                }
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.padding(
                bottom = 5.dp * U.ratio
            ),
            contentAlignment = Alignment.Center
        ) {
            // Badges use zIndex 10 against the icon's 1, so they draw over the icon at the Box's
            // top-right corner.
            if (mode == GistsItemButtonMode.Plus) {
                Image(
                    modifier = Modifier
                        .zIndex(10f)
                        .size(16.dp * U.ratio)
                        .align(Alignment.TopEnd),
                    painter = painterResource(id = R.drawable.ic_gists_custom_shortcut_plus),
                    contentDescription = "+",
                )
            }

            if (mode == GistsItemButtonMode.Minus) {
                Image(
                    modifier = Modifier
                        .zIndex(10f)
                        .size(16.dp * U.ratio)
                        .align(Alignment.TopEnd),
                    painter = painterResource(id = R.drawable.ic_gists_custom_shortcut_minus),
                    contentDescription = "-",
                )
            }

            // Padding on start, top and end, but not bottom, insets the 40 dp icon so the 16 dp
            // badge covers only its corner.
            Image(
                modifier = Modifier
                    .zIndex(1f)
                    .padding(
                        start = 5.dp * U.ratio,
                        top = 5.dp * U.ratio,
                        end = 5.dp * U.ratio,
                    )
                    .size(IconSize),
                painter = painterResource(id = item.iconId),
                contentDescription = item.title,
            )
        }

        Text(
            text = item.title,
            color = colorResource(id = R.color.gists_item_title), fontSize = FontSize
        )
    }
}

@Preview
@Composable
fun GistsItemButtonPreview() {
    DesignPreview {

    }
}
