/*
 * Draws a ranking of companies by visit count as a two-column scrollable grid, then supplies
 * sample data and a preview that feed it. The caller's list order is taken as the rank, and
 * nothing here sorts it. An item's index chooses its badge drawable and count color, and the shown
 * rank number is the index plus one. The first three positions each get their own look, and every
 * later position shares a fallback. All sizes are multiplied by U.ratio.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import com.fenvorio.appsbf.R
import com.fenvorio.applib.api.ReportIndexVisitCompanyListResponseDatum
import androidx.compose.ui.tooling.preview.Preview
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U

//访问公司排行
@Composable
fun HomeStatisticsVisitCompanyList(
    companies: List<ReportIndexVisitCompanyListResponseDatum>
){
    // Two fixed columns fill row by row, so indexes 0 and 1 share the first row. The grid has a
    // fixed 345 by 217 box, and items that don't fit scroll inside that box.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .width(345.dp * U.ratio)
            .height(217.dp *  U.ratio)
    ) {
        // The rank comes only from the item's position in companies, not from any field of the
        // company. A list passed in unsorted order shows wrong badges and numbers.
        itemsIndexed(companies){ index: Int, company: ReportIndexVisitCompanyListResponseDatum ->
            Row(
                modifier = Modifier
                    .padding(vertical = (5 * U.ratio).dp)
                    .size(
                        width = (160 * U.ratio).dp,
                        height = (60 * U.ratio).dp
                    )
            ){
                // The logo tile is clipped and bordered with the same rounded shape, so the border
                // follows the clipped corners.
                Box(
                    modifier = Modifier
                        .size((60 * U.ratio).dp)
                        .clip(
                            RoundedCornerShape((2 * U.ratio).dp)
                        )
                        .border(
                            width = (0.5f * U.ratio).dp,
                            color =  Color(0xFFEDEDED),
                            shape =  RoundedCornerShape((2 * U.ratio).dp)
                        )
                ){
                    // zIndex(1f) keeps the badge above the AsyncImage. Without it, that image
                    // would cover the badge because it is declared later in the same Box.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .zIndex(1f)
                            .size(
                                width = (17 * U.ratio).dp,
                                height = (18 * U.ratio).dp
                            ),
                        contentAlignment = Alignment.Center
                    ){
                        // For example, index 0 gives ic_badge_1, and index 5 falls to ic_badge_4
                        // with the text "6".
                        val badge: Int = when(index){
                            0 -> R.drawable.ic_badge_1
                            1 -> R.drawable.ic_badge_2
                            2 -> R.drawable.ic_badge_3
                            else -> R.drawable.ic_badge_4
                        }
                        // The badge image fills the 17 by 18 box, and the rank text below is drawn
                        // on top of it, centered by contentAlignment.
                        Image(
                            painter = painterResource(badge),
                            contentDescription = "badge",
                            modifier = Modifier
                                .fillMaxSize()
                        )
                        // This number is one-based, so index 0 shows "1".
                        Text(
                            text = "${index + 1}",
                            color = Color.White,
                            fontSize = (11 * U.ratio).sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The same drawable serves as the placeholder while the logo loads and as the
                    // error image if the load fails. A missing or bad logo therefore never leaves
                    // the tile blank.
                    AsyncImage(
                        model = company.companyLogo,
                        contentDescription = "logo",
                        modifier = Modifier
                            .fillMaxSize(),
                        placeholder = painterResource(R.drawable.ic_bi_home),
                        error = painterResource(R.drawable.ic_bi_home)
                    )
                }
                // The widths fit inside the 160-wide row: a 60 logo plus 8 padding plus a 90
                // column make 158.
                Column(
                    modifier = Modifier
                        .padding(start = (8 * U.ratio).dp)
                        .width(90.dp *  U.ratio)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ){
                    // A null name shows as empty text. softWrap false with Ellipsis keeps long
                    // names to one line, cut to fit the 90-wide column.
                    Text(
                        text = company.companyName ?: "",
                        color = Color(0xFF4F4F4F),
                        fontSize = (12 * U.ratio).sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false
                    )
                    // The label and the count sit on one line, and only the count's color depends
                    // on rank.
                    Row(){
                        Text(
                            text = "访问数 ",
                            color = Color(0xFF999999),
                            fontSize = (12 * U.ratio).sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false
                        )
                        // These colors pair with the first three badges. Index 3 and later reuse
                        // the label's 0xFF999999, so their count does not stand out.
                        val numColor: Color = when(index){
                            0 -> Color(0xFFFF9327)
                            1 -> Color(0xFF4B99D8)
                            2 -> Color(0xFFBD6F53)
                            else -> Color(0xFF999999)
                        }
                        // A null count shows "0". A count of 33422 is printed as is, with no
                        // grouping.
                        Text(
                            text = "${company.count ?: 0}",
                            color = numColor,
                            fontSize = (12 * U.ratio).sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false
                        )
                    }
                }
            }
        }
    }
}

/**
 * Six entries make three grid rows. Indexes 0 to 2 reach each special badge and color branch, and
 * indexes 3 to 5 reach both else branches. The counts descend so the list order matches the rank
 * order.
 */
val previewDataHomeStatisticsVisitCompanyList: List<ReportIndexVisitCompanyListResponseDatum> =
    listOf(
        ReportIndexVisitCompanyListResponseDatum(
            count = 33422,
            companyID = 1,
            companyName = "乐玩玩具有限公司",
            companyLogo = ""
        ),
        ReportIndexVisitCompanyListResponseDatum(
            count = 9222,
            companyID = 2,
            companyName = "乐玩玩具有限公司",
            companyLogo = ""
        ),
        ReportIndexVisitCompanyListResponseDatum(
            count = 8633,
            companyID = 3,
            companyName = "公司名称",
            companyLogo = ""
        ),
        ReportIndexVisitCompanyListResponseDatum(
            count = 8633,
            companyID = 4,
            companyName = "公司名称",
            companyLogo = ""
        ),
        ReportIndexVisitCompanyListResponseDatum(
            count = 8633,
            companyID = 5,
            companyName = "乐玩玩具有限公司",
            companyLogo = ""
        ),
        ReportIndexVisitCompanyListResponseDatum(
            count = 8633,
            companyID = 6,
            companyName = "乐玩玩具有限公司",
            companyLogo = ""
        )
    )

@Preview
@Composable
fun HomeStatisticsVisitCompanyListPreview() {
    // remember keeps the same list instance across recompositions of the preview.
    val companies = remember { previewDataHomeStatisticsVisitCompanyList }
    DesignPreview {
        // DesignPreview wraps the grid so the preview renders it inside that shared wrapper.
        HomeStatisticsVisitCompanyList(
            companies = companies
        )
    }
}
