/*
 * Renders a full-width section that shows a list of part records, each carrying a part name, a
 * picture field and a company name, as groups of six. HomePartRecommendBar splits the incoming
 * list into groups and hands them to HomePartRecommendCarousel, with a HomeTitle header above it.
 * An empty list renders nothing at all, not even the title. Two fixed sample lists feed the
 * Compose preview at the bottom: one long list of identical records, and one short list whose
 * numeric names make each group's contents easy to tell apart.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum
import com.fenvorio.applib.ui.DesignPreview

/**
 * Sample data made of 37 identical records, so chunking by six in HomePartRecommendBar yields six
 * full groups and a seventh group holding a single record. This lets the preview show how a short
 * final page is laid out. It also shows how the repeated, comma-joined long name behaves when the
 * text is too wide.
 */
val previewDataHomePartRecommendBar = listOf<QuotationPartsFindListByRandomResponseDatum>(
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "遥控玩具电动玩,遥控玩具电动玩",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),

    )
/**
 * Twelve records named 1 to 6 and 21 to 26, which chunk into exactly two groups of six. The first
 * group holds names 1 to 6 and the second holds 21 to 26, so a name's tens digit tells which group
 * it landed in. Every company name and picture value is the same, so only the name distinguishes
 * one record from another.
 */
val previewDataHomePartRecommendBar2 = listOf<QuotationPartsFindListByRandomResponseDatum>(
    QuotationPartsFindListByRandomResponseDatum(
        partName = "1",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "2",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "3",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "4",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "5",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "6",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "21",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "22",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "23",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "24",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "25",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),
    QuotationPartsFindListByRandomResponseDatum(
        partName = "26",
        partVersionPic = "https://imgs.example/test/1234.png",
        companyName = "熊猫玩具工厂",
    ),

    )

/**
 * Draws the recommendation section for the given items, or nothing when the list is empty. The
 * grouping is computed here, so the carousel receives only lists of at most six records each,
 * already in the same order as the input.
 */
@Composable
fun HomePartRecommendBar(
    items: List<QuotationPartsFindListByRandomResponseDatum>,
) {
    // Items are shown six per carousel page
    val groups by remember(items) {
        // chunked(6) keeps input order and puts any remainder in a shorter last group, so 37 items
        // become group sizes 6, 6, 6, 6, 6, 6 and 1, and 12 items become 6 and 6. The lambda reads
        // no snapshot state, so this value is rebuilt only when the remember key changes. That
        // happens when a different items list (by equality) arrives and a fresh derivedStateOf is
        // created.
        derivedStateOf { items.chunked(6) }
    }
    // The check runs after remember, so the grouping slot is created on every composition whether
    // or not the list is empty. For an empty list, chunked would give an empty list of groups.
    // Returning here means neither the title nor an empty carousel takes up space on the page.
    if (items.isEmpty()) return
    // The column spans the full available width on a white background and centers its children on
    // both axes. The title therefore sits centered above the carousel, whatever width each child
    // reports.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The header text is passed as a literal string, so any change to the section title or its
        // translation is made here.
        HomeTitle("配件推荐")
        // Receives the precomputed groups rather than the flat list, so the carousel itself never
        // chunks the items. Changing the group size means changing only the chunked argument
        // above.
        HomePartRecommendCarousel(groups)
    }
}

/**
 * Preview entry that renders the section with sample data, so layout can be checked without a
 * network response.
 */
@Preview
@Composable
fun HomePartRecommendBarPreview() {
    // The sample list is held in mutable state, so assigning previewDataHomePartRecommendBar2 here
    // would recompose the bar with the two-group data. That new list would also re-key the
    // remember in HomePartRecommendBar and rebuild the groups.
    var items by remember { mutableStateOf(previewDataHomePartRecommendBar) }
    // The section is composed inside DesignPreview's content lambda, so the preview shows it under
    // whatever wrapper that composable provides.
    DesignPreview {
        // Passes the current state value directly. With the 37-item list, the bar is drawn with
        // seven groups, the last of which contains one record.
        HomePartRecommendBar(items)
    }
}
