/*
 * Shows a ranked list of toy entries as a three-column grid of cards, each with a picture, a rank
 * badge, the name, a five-star score row and a comment count. The composable takes an already
 * ordered list and uses each item's position for its rank, so reordering the input changes the
 * badges. A sample group value feeds the design preview; it does not have to hold real results,
 * since only its list is rendered. Every size and font in the card is multiplied by U.ratio, so
 * changing one literal dimension means keeping that product form.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import com.fenvorio.applib.api.IndexHotToyListResponseDataCountry
import com.fenvorio.applib.api.IndexHotToyListResponseDataGroup
import com.fenvorio.applib.api.IndexHotToyListResponseDataListElement
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

import kotlin.math.floor

/**
 * Sample group used only by the preview below; its list holds five elements, which fill the first
 * row of three cells and two cells of a second row.
 */
val previewDataCrossBorderECommerceAmazonBar = IndexHotToyListResponseDataGroup(
    "2024-11-22",
    listOf(
        IndexHotToyListResponseDataCountry(
            "马来西亚",
            "http://storage.example/resources/certification_region/1713252620609.png",
            22
        ),
        IndexHotToyListResponseDataCountry(
            "俄罗斯",
            "http://storage.example/resources/certification_region/1713252620609.png",
            21
        ),
        IndexHotToyListResponseDataCountry(
            "美国",
            "http://images.example/resources/certification_region/16.png",
            16
        )
    ),
    listOf(
        IndexHotToyListResponseDataListElement(
            "Live DIY Beads packet - Untuk Aksesoris Krystal dan lain fashion aksesoris",
            "https://images.example/RankingToy/20241104/20241104431999.jpg",
            null,
            "3.5",
            1,
            0,
            "322",
            "2024-11-04 10:59:16",
            "马来西亚",
            "http://storage.example/resources/certification_region/1713252740923.png",
            22
        ),
        IndexHotToyListResponseDataListElement(
            "4 pack Bandai One piece TCG op09",
            "https://images.example/RankingToy/20241104/20241104518727.jpg",
            null,
            "1",
            2,
            0,
            "130",
            "2024-11-04 10:59:16",
            "马来西亚",
            "http://storage.example/resources/certification_region/1713252740923.png",
            22
        ),
        IndexHotToyListResponseDataListElement(
            "READY STOCK Flash card kids toys smart english speaker educational card reader learning toy reading audio Children Gift",
            "https://images.example/RankingToy/20241104/20241104660424.jpg",
            null,
            "1.5",
            3,
            0,
            "757",
            "2024-11-04 10:59:16",
            "马来西亚",
            "http://storage.example/resources/certification_region/1713252740923.png",
            22
        ),
        IndexHotToyListResponseDataListElement(
            "Nano Building Blocks Cartoon Educational Toys for Kids Mainan Hadiah Birthday Gift Mini Bricks",
            "https://images.example/RankingToy/20241104/20241104894842.jpg",
            null,
            "1",
            4,
            0,
            "172",
            "2024-11-04 10:59:16",
            "马来西亚",
            "http://storage.example/resources/certification_region/1713252740923.png",
            22
        ),
        IndexHotToyListResponseDataListElement(
            "LIVE Glass Beads Bracelet (DIY Surprise Packet).",
            "https://images.example/RankingToy/20241104/20241104860735.jpg",
            null,
            "2.1",
            5,
            0,
            "200",
            "2024-11-04 10:59:16",
            "马来西亚",
            "http://storage.example/resources/certification_region/1713252740923.png",
            22
        ),
    )
)

/**
 * Rank comes from the item's index in toys, not from any field of the item, so callers must pass
 * the list already sorted best first.
 */
@Composable
fun CrossBorderECommerceAmazonBar(toys: List<IndexHotToyListResponseDataListElement>) {
    // The fixed height matches two rows of cards: each card is 145 tall plus 10 of bottom padding,
    // giving 155, and two rows give 310, all times U.ratio. Items past the sixth sit below that
    // height and are reached by scrolling the grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.height((310 * U.ratio).dp)
    ) {
        // itemsIndexed supplies the zero-based index that drives the badge choice and the number
        // shown for ranks four and up.
        itemsIndexed(toys) { index, item ->

            Box(
                contentAlignment = Alignment.TopCenter
            ) {
                // SpaceBetween spreads the picture box, name line, star row and comment row over
                // the fixed 145 height, so any gap is placed between them and not at the bottom.
                Column(
                    modifier = Modifier
                        .padding(bottom = (10 * U.ratio).dp)
                        .size((110 * U.ratio).dp, (145 * U.ratio).dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 排名图片
                    Box(
                        modifier = Modifier
                            .height((83 * U.ratio).dp)
                            .clip(RoundedCornerShape((U.ratio * 5).dp))
                            .border(
                                (0.5f * U.ratio).dp,
                                Color(0xFFEEEEEE),
                                shape = RoundedCornerShape((5 * U.ratio).dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Placeholder and error share one drawable, so a missing or failed picture
                        // looks the same as one still loading.
                        AsyncImage(
                            model = item.toyPicture,
                            contentDescription = "图片",
                            modifier = Modifier.fillMaxSize(),
                            placeholder = painterResource(R.drawable.ic_bi_home),
                            error = painterResource(R.drawable.ic_bi_home),
                        )
                        // Badge drawn over the top-left corner of the picture, since the enclosing
                        // Box aligns children to TopStart and draws later children on top of
                        // earlier ones.
                        when (index) {
                            // Index 0 is rank one and gets its own image; indexes 1 and 2 follow
                            // the same pattern with their own drawables.
                            0 -> {
                                Image(
                                    painter = painterResource(R.drawable.ic_rank_lv1),
                                    contentDescription = "lv1",
                                    modifier = Modifier
                                        .size((24 * U.ratio).dp)
                                )
                            }

                            1 -> {
                                Image(
                                    painter = painterResource(R.drawable.ic_rank_lv2),
                                    contentDescription = "lv2",
                                    modifier = Modifier
                                        .size((24 * U.ratio).dp)
                                )
                            }

                            2 -> {
                                Image(
                                    painter = painterResource(R.drawable.ic_rank_lv3),
                                    contentDescription = "lv3",
                                    modifier = Modifier.size((24 * U.ratio).dp)
                                )
                            }

                            else -> {
                                // For index 3 and above the rank number is shown as text, for
                                // example index 4 shows "5". The Text is declared before the
                                // background Image, so without zIndex(1f) the Image would be drawn
                                // over it; both use the same 4 padding and 20 size so the number
                                // sits centred on the image.
                                Text(
                                    (index + 1).toString(),
                                    modifier = Modifier
                                        .padding((U.ratio * 4).dp)
                                        .size((U.ratio * 20).dp)
                                        .zIndex(1f),
                                    color = Color(0xFF009EFB),
                                    fontSize = (14 * U.ratio).sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    lineHeight = (U.ratio * 20).sp
                                )
                                // Shared background for every rank from four up; its padding and
                                // size must stay equal to the Text's so the two overlap exactly.
                                Image(
                                    painter = painterResource(R.drawable.ic_rank_lv4),
                                    contentDescription = "lv4",
                                    modifier = Modifier
                                        .padding((4 * U.ratio).dp)
                                        .size((20 * U.ratio).dp)
                                )
                            }
                        }
                    }
                    // A null name shows as an empty line; softWrap false with Ellipsis keeps the
                    // name on one line and cuts long names with an ellipsis, as with the long
                    // names in the sample data.
                    Text(
                        item.toyName ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF353535),
                        fontSize = (13 * U.ratio).sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                    )
                    // Stars on the left and the raw score text on the right, pushed apart by
                    // SpaceBetween.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Whole stars from the score, rounded down
                            val star by remember(item) {
                                // Keyed on item, so the value is recomputed when a different item
                                // is passed to this cell.
                                derivedStateOf {
                                    // The score text is parsed and floored: "3.5" gives 3, "1"
                                    // gives 1, while a null or unparsable score gives 0. A score
                                    // above 5 simply fills all five stars.
                                    floor(item.toyScore?.toFloatOrNull() ?: 0f).toInt()
                                }
                            }

                            // Star number it runs 0 to 4 and is filled while star > it, so a star
                            // value of 3 fills stars 0, 1 and 2 and leaves 3 and 4 empty; a value
                            // of 0 or below leaves all five empty.
                            repeat(5) {
                                Image(
                                    painter = painterResource(if (star > it) R.drawable.ic_rank_star else R.drawable.ic_rank_star_empty),
                                    contentDescription = "star",
                                    modifier = Modifier
                                        .padding(horizontal = (2 * U.ratio).dp)
                                        .size((12 * U.ratio).dp)
                                )
                            }
                        }
                        // Shows the score string as given, not the floored value, so "3.5" reads
                        // "3.5星" next to three filled stars; a null score leaves only "星".
                        Text(
                            (item.toyScore ?: "") + "星",
                            color = Color(0xFF999999),
                            fontSize = (11 * U.ratio).sp
                        )
                    }
                    // Label, count and unit are three separate Texts so the count alone can take
                    // its own colour and bold weight.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("全球评分", color = Color(0xFF999999), fontSize = (U.ratio * 12).sp)
                        // A null comment count is shown as 0.
                        Text(
                            (item.toyCommentSum ?: 0).toString(),
                            color = Color(0xFFFFBE39),
                            fontSize = (12 * U.ratio).sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text("个", color = Color(0xFF999999), fontSize = (12 * U.ratio).sp)
                    }
                }
            }
        }
    }
}

/**
 * Design-time preview that renders the grid with the sample group.
 */
@Preview
@Composable
fun CrossBorderECommerceAmazonBarPreview() {
    DesignPreview {
        // The sample group is built with a non-null list, so the !! holds for this data; real data
        // with a null list would throw here.
        CrossBorderECommerceAmazonBar(previewDataCrossBorderECommerceAmazonBar.list!!)
    }
}
