/*
 * Draws one toy as a fixed-size white card: a picture, an optional price, the name and the article
 * number stacked in a column. The caller owns all state; the card only reports taps through
 * onClick and, when selection is enabled, the requested new checked value through onChecked. The
 * previews feed sample items through the same function with selection off, unchecked and checked.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import com.fenvorio.applib.api.ToyListResponseListItem
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

/**
 * Both callbacks may be null; a tap then does nothing. isChecked only matters when canCheck is
 * true.
 */
@Composable
fun MyToysBox2(
    info: ToyListResponseListItem,
    canCheck: Boolean = false, isChecked: Boolean = false, onChecked: ((Boolean) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Used only as the card's inner vertical padding, not as a corner radius.
    val ROUND = 8

    // Modifier order matters. The outer 5 dp padding comes before size, so the card takes
    // 177.5×197 dp (times U.ratio). The white background is drawn before the inner padding, and
    // clickable comes after it, so the tap area excludes that inner margin.
    Box(
        modifier = Modifier
            .padding(5.dp * U.ratio)
            .size(width = 167.5.dp * U.ratio, height = 187.dp * U.ratio)
            .background(
                Color.White, RoundedCornerShape(5.dp * U.ratio)
            )
            .padding(horizontal = 7.dp * U.ratio, vertical = ROUND.dp * U.ratio)
            .clickable {
                if (onClick != null) {
                    onClick()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // With canCheck false, no checkbox is drawn and isChecked is ignored.
        if (canCheck) {
            // Keyed on isChecked, so the colour is rebuilt whenever the caller passes a new value.
            val bgColor = remember(isChecked) {
                derivedStateOf { if (isChecked) Color(0xFF04A3FC) else Color.White }
            }
            val strokeColor = remember(isChecked) {
                derivedStateOf { Color(if (isChecked) 0xFF04A3FC else 0xFF999999) }
            }
            val shape = RoundedCornerShape(8.dp * U.ratio)
            // The zIndex keeps the checkbox above the Column, which is declared later and would
            // otherwise draw on top of it.
            Box(
                Modifier
                    .zIndex(10F)
                    .align(Alignment.TopStart)
                    .padding(start = 5.dp * U.ratio, top = 4.dp * U.ratio)
                    .size(16.dp * U.ratio)
                    .background(
                        bgColor.value,
                        shape
                    )
                    .border(
                        1.dp * U.ratio,
                        strokeColor.value,
                        shape
                    )
                    .clickable {
                        // This does not flip any local state. It asks the caller for the opposite
                        // of the current value, and the box only changes when the caller passes
                        // the new isChecked back in. Taps here are handled by this clickable
                        // rather than the card's onClick.
                        if (onChecked != null) {
                            onChecked(!isChecked)
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The tick is always tinted white. It only shows against the checked fill; on the
                // unchecked white fill it is invisible.
                Icon(
                    painter = painterResource(R.drawable.ic_done),
                    "done",
                    modifier = Modifier.size(10.69.dp * U.ratio),
                    tint = Color.White
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            //图片
            AsyncImage(
                model = info.picture,
                error = painterResource(R.drawable.toy_no_picture),
                placeholder = painterResource(R.drawable.toy_no_picture),
                contentDescription = "图片",
                modifier = Modifier
                    .padding(bottom = 3.dp * U.ratio)
                    .size(width = 153.5.dp * U.ratio, height = 115.dp * U.ratio)
                    .clip(RoundedCornerShape(3.dp * U.ratio))
            )
            //价格
            info.exworksPrice?.let {
                // The price row appears only when exworksPrice is non-null and is rounded to two
                // decimals. For example, 4.32666 becomes "¥ 4.33".
                Text(
                    text = "¥ %.2f".format(it),
                    color = Color(0xFFF33636),
                    fontSize = 12.sp * U.ratio,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis
                )
            }
            //名称
            Text(
                text = info.name ?: "",
                color = Color(0xFF444444),
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp * U.ratio,
                softWrap = false,
                overflow = TextOverflow.Ellipsis
            )
            //货号
            Text(
                text = "货号：${info.articleNumber}",
                color = Color(0xFF929292),
                fontWeight = FontWeight.Normal,
                fontSize = 11.sp * U.ratio,
                softWrap = false,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * This preview has canCheck false, so passing isChecked true draws no checkbox.
 */
@Preview(showBackground = true, showSystemUi = false, name = "MyToysBox2")
@Composable
fun MyToysBox2Preview() {
    DesignPreview(
        Modifier
            .background(Color(0xFFF8F8F8))
            .padding(10.dp * U.ratio)
    ) {
        MyToysBox2(
            ToyListResponseListItem(
                id = 0,
                articleNumber = "1928359380",
                name = "重庆GG",
                exworksPrice = 4.32666,
                picture = "https://static.example/toy/20230208/16755753637296.png"
            ),
            false,
            true
        )
    }
}

@Preview(showBackground = true, showSystemUi = true, name = "MyToysBox2")
@Composable
fun MyToysBox2Preview2() {
    DesignPreview(
        Modifier
            .background(Color(0xFFF8F8F8))
            .padding(10.dp * U.ratio)
    ) {
        // With canCheck true and isChecked false, the grey-bordered empty checkbox is shown over
        // an item built from an id alone.
        MyToysBox2(ToyListResponseListItem(0), true, false)
    }
}

@Preview(showBackground = true, showSystemUi = true, name = "MyToysBox2")
@Composable
fun MyToysBox2Preview3() {
    DesignPreview(
        Modifier
            .background(Color(0xFFF8F8F8))
            .padding(10.dp * U.ratio)
    ) {
        // This is the same item with the checkbox filled and the tick visible.
        MyToysBox2(ToyListResponseListItem(0), true, true)
    }
}
