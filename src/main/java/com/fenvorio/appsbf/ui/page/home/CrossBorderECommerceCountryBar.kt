/*
 * Draws a horizontally scrolling strip of country chips, each with a flag image loaded from the
 * item's countryIcon and the country name. The chip whose countryID matches the selected country
 * gets blue text on a light blue background. Selection is not stored here: a tap only reports the
 * item through onSelected, and the caller must pass it back as country for the highlight to move.
 * The preview closes that loop with local state, and all sizes scale with U.ratio.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.fenvorio.applib.api.IndexHotToyListResponseDataCountry
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 * Highlighting compares countryID values only, so entries sharing an ID all appear selected
 * together.
 */
@Composable
fun CrossBorderECommerceCountryBar(
    country: IndexHotToyListResponseDataCountry?,
    countries: List<IndexHotToyListResponseDataCountry>,
    onSelected: (IndexHotToyListResponseDataCountry) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyRow(
        modifier = modifier
            .height((30 * U.ratio).dp),
    ) {
        // Items are keyed by position; the index is ignored.
        itemsIndexed(countries) { _, item ->
            val textColor = remember(item, country) {
                derivedStateOf { if (item.countryID == country?.countryID) Color(0xFF04A3FC) else Color(0xFF999999) }
            }
            val backgroundColor = remember(item, country) {
                derivedStateOf { if (item.countryID == country?.countryID) Color(0xFFEFF9FF) else Color.White }
            }
            // The first end padding leaves an uncoloured 10-unit gap between chips, while the
            // second padding sits inside the coloured area; clickable comes last, so the tap area
            // excludes both paddings.
            Row(
                modifier = Modifier
                    .padding(end = (U.ratio * 10).dp)
                    .fillMaxHeight()
                    .background(backgroundColor.value)
                    .padding(start = (10 * U.ratio).dp, end = (U.ratio * 7.5f).dp)
                    .clickable {
                        onSelected(item)
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    modifier = Modifier
                        .padding(end = (7.5f * U.ratio).dp)
                        .size((27 * U.ratio).dp, (18 * U.ratio).dp)
                        .border((0.5f * U.ratio).dp, Color(0xFFCCCCCC)),
                    model = item.countryIcon,
                    contentDescription = "Icon",
                )
                // A null name shows as empty text, leaving only the flag.
                Text(text = item.country ?: "", color = textColor.value)
            }
        }
    }
}

@Preview
@Composable
fun CrossBorderECommerceCountryBarPreview() {
    var country by remember {
        // The preview starts on the first entry, so its data must hold at least one country.
        mutableStateOf(previewDataCrossBorderECommerceAmazonBar.country!![0])
    }
    DesignPreview {
        CrossBorderECommerceCountryBar(
            country = country,
            countries = previewDataCrossBorderECommerceAmazonBar.country!!,
            onSelected = {
                country = it
            },
        )
    }
}
