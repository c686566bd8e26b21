/*
 * Renders a home-page "跨境榜单" card that switches between Amazon and TikTok rankings, lets the user
 * pick a country, and shows the matching toy list with its update time. The selected platform
 * lives in a file-level BehaviorSubject, while the chosen countries and the fetched data come from
 * other module-level subjects that this composable reads through subscribeAsState. Derived states
 * pick the current country, country list, update label and filtered toys for whichever platform is
 * selected. Taps push new values back into the subjects, and those values drive the next
 * recomposition. In inspection mode the subscriptions start from the previewData values so the
 * preview has content.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.IndexHotToyListResponseData
import com.fenvorio.applib.api.IndexHotToyListResponseDataCountry
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Held at file level rather than in composition, so the chosen platform persists across
 * recompositions and is shared by every instance of the bar. It is created without a value, so
 * each reader sees its own initial value until the first onNext.
 */
private val homeCrossBorderECommerceTypeSubject =
    BehaviorSubject.create<CrossBorderECommerceTypeItem>()

@Composable
fun CrossBorderECommerceBar() {
    // True only under tooling such as the @Preview below. It decides whether initial values come
    // from preview data or from empty objects.
    val isExaminer = LocalInspectionMode.current
    val clientState = LocalClientState.current

    val type by
        homeCrossBorderECommerceTypeSubject.subscribeAsState(initial = CrossBorderECommerceTypeItem.Amazon)

    // Each platform's selected country has its own subject, so switching tabs brings back that
    // platform's last choice. In preview the first preview country is used, so the !! and [0] need
    // that preview country list to be non-null and non-empty.
    val countryAmazon by homeCrossBorderECommerceCountryAmazonSubject.subscribeAsState(
        initial = if (isExaminer) previewDataCrossBorderECommerceAmazonBar.country!![0]
        else IndexHotToyListResponseDataCountry()
    )
    val countryTiktok by homeCrossBorderECommerceCountryTiktokSubject.subscribeAsState(
        initial = if (isExaminer) previewDataCrossBorderECommerceTikTokBar.country!![0]
        else IndexHotToyListResponseDataCountry()
    )

    // In preview both platform sections come from preview data. Otherwise an empty response object
    // is shown until the subject emits.
    val data by homeCrossBorderECommerceDataSubject.subscribeAsState(
        initial = if (isExaminer) {
            IndexHotToyListResponseData(
                tikTok = previewDataCrossBorderECommerceTikTokBar,
                amazon = previewDataCrossBorderECommerceAmazonBar
            )
        } else {
            IndexHotToyListResponseData()
        }
    )

    // For example, with type TikTok the result is countryTiktok. Switching to Amazon re-keys the
    // remember and yields countryAmazon without touching either subject.
    val country by remember(type, countryAmazon, countryTiktok) {
        derivedStateOf {
            when (type) {
                CrossBorderECommerceTypeItem.Amazon -> countryAmazon
                CrossBorderECommerceTypeItem.TikTok -> countryTiktok
            }
        }
    }
    // A missing platform section or a null country list falls back to an empty list, so the
    // country bar always receives a list.
    val countries by remember(data, type) {
        derivedStateOf {
            when (type) {
                CrossBorderECommerceTypeItem.Amazon -> data.amazon?.country
                CrossBorderECommerceTypeItem.TikTok -> data.tikTok?.country
            } ?: listOf()
        }
    }
    // Keyed on type, so the returned function writes to the subject of the platform that was
    // selected when it was built. Selecting a country on the TikTok tab therefore never changes
    // the Amazon choice.
    val onCountrySelect =
        remember(type) {
            fun(countryItem: IndexHotToyListResponseDataCountry) {
                when (type) {
                    CrossBorderECommerceTypeItem.Amazon -> homeCrossBorderECommerceCountryAmazonSubject.onNext(countryItem)
                    CrossBorderECommerceTypeItem.TikTok -> homeCrossBorderECommerceCountryTiktokSubject.onNext(countryItem)
                }
            }
        }
    // If the selected section or its time is null, string interpolation writes the literal text
    // null after the label.
    val updateTime by remember(type, data) {
        derivedStateOf {
            "数据更新时间 ${
                when (type) {
                    CrossBorderECommerceTypeItem.Amazon -> data.amazon?.time
                    CrossBorderECommerceTypeItem.TikTok -> data.tikTok?.time
                }
            }"
        }
    }

    Column(
        Modifier
            .background(Color.White)
    ) {

        HomeTitle(title = "跨境榜单")

        Column(Modifier.padding(horizontal = (15 * U.ratio).dp)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // values() returns a new array on each call, so remembering it keeps the same
                // array across recompositions.
                val values = remember { CrossBorderECommerceTypeItem.values() }
                // Selecting a tab only emits into the subject. The new type reaches this
                // composable through the subscription on the next recomposition.
                HomeTypeButtonGroup(items = values, selected = type,
                    onSelected = {
                        homeCrossBorderECommerceTypeSubject.onNext(it)
                    })

                // The more-data link is left out whenever clientState.isExaminer() returns true.
                if (!clientState.isExaminer()) {
                    // zIndex raises this box above its siblings in the row, both for drawing and
                    // for touch.
                    Box(Modifier
                        .zIndex(1f)
                        .clickable {
                            // The route parameter is a JSON object with type and subtype keys.
                            // Uri.encode percent-encodes it so its quotes and braces travel as a
                            // single query value.
                            val e = Uri.encode(
                                Json.encodeToString(
                                    mapOf(
                                        Pair(
                                            "type",
                                            "khq"
                                        ),
                                        Pair(
                                            "subtype",
                                            "kjrx"
                                        )
                                    )
                                )
                            )
                            // Navigation is dispatched through clientState.launchMain instead of
                            // being called directly in the click handler.
                            clientState.launchMain {
                                routeTo("industry?data=$e", true)
                            }
                        }, contentAlignment = Alignment.BottomEnd) {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "更多数据",
                                color = colorResource(id = R.color.home_title_more),
                                fontSize = (12 * U.ratio).sp
                            )
                            Icon(
                                painterResource(id = R.drawable.ic_direct_right),
                                "更多",
                                Modifier
                                    .padding(horizontal = (7 * U.ratio).dp, vertical = 0.dp)
                                    .size(
                                        width = (4 * U.ratio).dp,
                                        height = (8 * U.ratio).dp
                                    ),
                                tint = colorResource(id = R.color.home_title_more)
                            )
                        }
                    }
                }
            }

            // A country chosen here flows back through onCountrySelect into the subject for the
            // current platform.
            CrossBorderECommerceCountryBar(
                country = country,
                countries = countries,
                onSelected = onCountrySelect,
                modifier = Modifier
                    .padding(top = (U.ratio * 10).dp)
                    .fillMaxWidth()
            )

            Text(
                text = updateTime,
                modifier = Modifier.padding(vertical = (U.ratio * 10).dp),
                color = Color(0xFF999999),
                fontSize = (12 * U.ratio).sp
            )

            // Only the selected platform's list is built and shown. It is filtered to items whose
            // countryID equals the chosen country's countryID, and a null section or list gives an
            // empty list.
            when (type) {
                CrossBorderECommerceTypeItem.Amazon -> {
                    val list by remember(data, type, countryAmazon) {
                        derivedStateOf {
                            data.amazon?.list?.filter {
                                it.countryID == countryAmazon?.countryID
                            } ?: listOf()
                        }
                    }
                    CrossBorderECommerceAmazonBar(toys = list)
                }
                CrossBorderECommerceTypeItem.TikTok -> {
                    val list by remember(data, type, countryTiktok) {
                        derivedStateOf {
                            data.tikTok?.list?.filter {
                                it.countryID == countryTiktok?.countryID
                            } ?: listOf()
                        }
                    }
                    CrossBorderECommerceTikTokBar(toys = list)
                }
            }
        }
    }
}

/**
 * Runs the bar under DesignPreview, where inspection mode makes it start from the preview data.
 */
@Preview
@Composable
fun CrossBorderECommerceBarPreview() {
    DesignPreview {
        CrossBorderECommerceBar()
    }
}
