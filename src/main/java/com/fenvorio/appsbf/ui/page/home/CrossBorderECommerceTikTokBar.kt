/*
 * Renders a fixed-height, three-column grid of ranked toy cards from a list of hot-toy list
 * elements, and previews that grid with a sample group built at file level. Each card stacks a
 * picture with a rank badge over its top-left corner, the toy name on one line, and two labelled
 * numbers parsed from string fields. Every size is multiplied by U.ratio, so the whole layout
 * scales together. The preview passes the sample group's list into the bar inside DesignPreview;
 * the group's time and country fields are not read by the bar.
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
import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.IndexHotToyListResponseDataCountry
import com.fenvorio.applib.api.IndexHotToyListResponseDataGroup
import com.fenvorio.applib.api.IndexHotToyListResponseDataListElement
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

/**
 *   TikTok巴西
 */

val previewDataCrossBorderECommerceTikTokBar = IndexHotToyListResponseDataGroup(
    time="2024-11-22" ,
    country = listOf( IndexHotToyListResponseDataCountry(
        country="马来西亚",
        countryIcon="http://oss.example/app/resources/certification_region/1713252620609.png",
        countryID=22),
        IndexHotToyListResponseDataCountry(
        country="俄罗斯",
        countryIcon="http://oss.example/app/resources/certification_region/1713252620609.png",
        countryID=21),
        IndexHotToyListResponseDataCountry(
        country="美国",
        countryIcon="http://img.example/app/resources/certification_region/16.png",
        countryID=16)
    ) ,
    list = listOf(
        IndexHotToyListResponseDataListElement(
        toyURL=null,
        toyPicture="https://img.example/app/RankingToy/20241104/20241104431999.jpg",
        toyName="Live DIY Beads packet - Untuk Aksesoris Krystal dan lain fashion aksesoris",
        source=null,
        rank=1,
        toyScore="0",
        toyCommentSum="31322",
        createdTime="2024-11-04 10:59:16",
        country="马来西亚",
        countryIcon="http://oss.example/app/resources/certification_region/1713252740923.png",
        countryID=22),
        IndexHotToyListResponseDataListElement(
        toyURL=null,
        toyPicture="https://img.example/app/RankingToy/20241104/20241104518727.jpg",
        toyName="4 pack Bandai One piece TCG op09",
        source=null,
        rank=2,
        toyScore="0",
        toyCommentSum="130",
        createdTime="2024-11-04 10:59:16",
        country="马来西亚",
        countryIcon="http://oss.example/app/resources/certification_region/1713252740923.png",
        countryID=22),
        IndexHotToyListResponseDataListElement(
        toyURL=null,
        toyPicture="https://img.example/app/RankingToy/20241104/20241104660424.jpg",
        toyName="READY STOCK Flash card kids toys smart english speaker educational card reader learning toy reading audio Children Gift",
        source=null,
        rank=3,
        toyScore="0",
        toyCommentSum="757",
        createdTime="2024-11-04 10:59:16",
        country="马来西亚",
        countryIcon="http://oss.example/app/resources/certification_region/1713252740923.png",
        countryID=22),
        IndexHotToyListResponseDataListElement(
        toyURL=null,
        toyPicture="https://img.example/app/RankingToy/20241104/20241104894842.jpg",
        toyName="Nano Building Blocks Cartoon Educational Toys for Kids Mainan Hadiah Birthday Gift Mini Bricks",
        source=null,
        rank=4,
        toyScore="0",
        toyCommentSum="1723",
        createdTime="2024-11-04 10:59:16",
        country="马来西亚",
        countryIcon="http://oss.example/app/resources/certification_region/1713252740923.png",
        countryID=22),
        IndexHotToyListResponseDataListElement(
        toyURL=null,
        toyPicture="https://img.example/app/RankingToy/20241104/20241104860735.jpg",
        toyName="LIVE Glass Beads Bracelet (DIY Surprise Packet).",
        source=null,
        rank=5,
        toyScore="0",
        toyCommentSum="2030",
        createdTime="2024-11-04 10:59:16",
        country="马来西亚",
        countryIcon="http://oss.example/app/resources/certification_region/1713252740923.png",
        countryID=22)
    )
    )
/**
 * Takes the element list directly, so any filtering by country or ordering has to happen before
 * the call: cards appear in list order, and the badge follows that order, not the element's rank
 * field.
 */
@Composable
fun CrossBorderECommerceTikTokBar(toys:List<IndexHotToyListResponseDataListElement>) {

    // Each card is 145 tall plus 10 of bottom padding, so a row is 155 ratio units and the 310
    // height holds exactly two rows; for example, the five sample toys fill a row of three and a
    // row of two. A seventh item or more scrolls inside the grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.height((310 * U.ratio).dp)
    ) {
        // The position index, not element.rank, drives the badge below, so the badge number always
        // matches the card's place in the grid even if rank values skip or repeat.
        itemsIndexed(toys) { index, element ->
            Box( contentAlignment = Alignment.TopCenter) {
                // The Column has a fixed 110 by 145 size, and SpaceBetween spreads the picture,
                // name and two rows over that height, so a short name leaves the rows in the same
                // place on every card.
                Column(
                    modifier = Modifier
                        .padding(bottom = (10 * U.ratio).dp)
                        .size(
                            width = (110 * U.ratio).dp,
                            height = (145 * U.ratio).dp
                        ),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment =Alignment.CenterHorizontally
                ) {

                    // Clip and border use the same 5 ratio radius so the grey outline follows the
                    // clipped corners. In a Box, later children draw over earlier ones, so the
                    // badge drawn after the picture sits on top of it at TopStart.
                    Box(
                        modifier = Modifier
                            .height((83 * U.ratio).dp)
                            .clip(RoundedCornerShape((5 * U.ratio).dp))
                            .border(
                                width = (0.5f * U.ratio).dp,
                                color = Color(0xFFEEEEEE),
                                shape = RoundedCornerShape((5 * U.ratio).dp)
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // The same drawable serves as placeholder and error image, so a card whose
                        // picture is loading or fails to load looks the same.
                        AsyncImage(
                            model = element.toyPicture,
                            contentDescription = "图片",
                            modifier = Modifier
                                .fillMaxSize(),
                            placeholder = painterResource(id = R.drawable.ic_bi_home),
                            error = painterResource(id = R.drawable.ic_bi_home),
                        )

                        // Indexes 0, 1 and 2 each get their own badge drawable; every later index
                        // shares one background with the number drawn on it, so index 4 shows "5".
                        when(index){
                            0->
                            {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_rank_lv1),
                                    contentDescription = "lv1",
                                    modifier = Modifier.size((24 * U.ratio).dp)

                                )
                            }
                            1->
                            {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_rank_lv2),
                                    contentDescription = "lv2",
                                    modifier = Modifier.size((24 * U.ratio).dp)

                                )
                            }
                            2->{
                                Image(
                                    painter = painterResource(id = R.drawable.ic_rank_lv3),
                                    contentDescription = "lv3",
                                    modifier = Modifier.size((24 * U.ratio).dp)

                                )
                            }
                            else ->{
                                // The number is declared before its background image, so it would
                                // be covered without the raised z-index. Text and image share the
                                // same 4 padding and 20 size, so they overlap exactly, and a 20
                                // line height inside a 20 box keeps one line of digits vertically
                                // within the badge.
                                Text(
                                    text = (index + 1).toString(),
                                    color = Color(0xFF009EFB),
                                    fontSize = (14 * U.ratio).sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    lineHeight = (20 * U.ratio).sp,
                                    modifier = Modifier
                                        .padding((4 * U.ratio).dp)
                                        .size((20 * U.ratio).dp)
                                        .zIndex(1f) // 确保文字图层在最上

                                )
                                // A single background drawable serves every rank from 4 up, so
                                // ranks beyond the fixed images need no new resources, only the
                                // text on top changes.
                                Image(
                                    painter = painterResource(id = R.drawable.ic_rank_lv4),
                                    contentDescription = "lv4",
                                    modifier = Modifier
                                        .padding((4 * U.ratio).dp)
                                        .size((20 * U.ratio).dp)

                                )
                            }
                        }
                    }

                    //商品名
                    Text(
                        text =element.toyName ?: "",
                        color = Color(0xFF353535),
                        fontSize = (13 * U.ratio).sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,  // 使用省略号
                        softWrap = false,
                        modifier = Modifier.fillMaxWidth(),

                    )
                    //7日销量
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                        modifier=Modifier.fillMaxWidth(),
                    ){
                        // The label has no overflow handling and the row starts at the left, so
                        // the number follows right after it; on a narrow card, only the number is
                        // clipped, with an ellipsis on one line.
                        Text(
                            text = "近7日销量：",
                            color = Color(0xFF999999),
                            fontSize = (12 * U.ratio).sp,
                        )

                        // The 7-day figure shown here comes from toyScore. A null, blank or
                        // non-numeric string, or one beyond Int range, becomes 0; "%,d" then
                        // inserts grouping separators for the default locale, so "31322" shows as
                        // "31,322" in an English locale.
                        Text(
                            text = String.format("%,d", element.toyScore?.toIntOrNull() ?: 0),
                            color = Color(0xFFF33636),
                            fontSize =( 12 * U.ratio).sp ,
                            overflow = TextOverflow.Ellipsis,  // 使用省略号
                            softWrap = false,
                        )
                    }

                    //30日销量
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier=Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,


                    ){
                        // This row centres vertically while the row above aligns to the top; with
                        // equal 12 font sizes, both rows look the same.
                        Text(
                            text = "近30日销量：",
                            color = Color(0xFF999999),
                            fontSize =( 12 * U.ratio).sp,
                        )

                        // The 30-day figure comes from toyCommentSum, parsed the same way: "1723"
                        // shows as "1,723", while a decimal such as "12.5" fails toIntOrNull and
                        // shows 0.
                        Text(
                            text = String.format("%,d", element.toyCommentSum?.toIntOrNull() ?: 0),
                            color = Color(0xFFF33636),
                            fontSize =( 12 * U.ratio).sp ,
                            overflow = TextOverflow.Ellipsis,  // 使用省略号
                            softWrap = false,
                        )
                    }
                }
            }
        }
    }
}


/**
 * The preview needs no arguments; it feeds the file-level sample group, whose list is always set,
 * so the non-null assertion holds here.
 */
@Composable
@Preview
fun CrossBorderECommerceTikTokBarPreview(){
    // DesignPreview wraps the bar so it renders in the preview pane; the bar's fixed height keeps
    // the grid bounded there as well.
    DesignPreview{
        // Only the list is passed; the sample's country entries and time are not shown anywhere in
        // the bar.
        CrossBorderECommerceTikTokBar(previewDataCrossBorderECommerceTikTokBar.list!!)
    }
}
