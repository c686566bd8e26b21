/*
 * Renders one recommended-part card: a fixed-width column with a thumbnail and two single-line
 * texts, all sized by multiplying design units by U.ratio. Tapping the card launches a main-scope
 * task that URL-encodes the datum's appAddress and routes to webview_peijian with it as the url
 * parameter. A preview composable shows the card with a sample datum inside DesignPreview.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.appsbf.R

@Composable
fun HomePartRecommendBox(
    datum: QuotationPartsFindListByRandomResponseDatum
) {
    // Read once per composition and captured by the click lambda, which routes through it later.
    val clientState = LocalClientState.current
    Column(
        modifier = Modifier
            .width((110 * U.ratio).dp)
            .padding(vertical = (5 * U.ratio).dp)
            .clickable {
                // Open the part's page in the in-app web view
                clientState.launchMain {
                    val url = Uri.encode(datum.appAddress)
                    clientState.routeTo("webview_peijian?url=$url")
                }
            }
    ) {
        // The border is applied before the clip, so its stroke follows the rounded outline while
        // the image content is clipped to it. Placeholder and error use the same drawable, so
        // loading and failed thumbnails look alike. Fit keeps the whole image inside the 110 by 83
        // box.
        AsyncImage(
            model = datum.pThumb,
            contentDescription = "图片",
            modifier = Modifier
                .size(
                    width = (110 * U.ratio).dp,
                    height = (83 * U.ratio).dp
                )
                .border(
                    width = (0.5f * U.ratio).dp,
                    color = Color(0xFFF0F0F0),
                    shape = RoundedCornerShape((5 * U.ratio).dp)
                )
                .clip(RoundedCornerShape((5 * U.ratio).dp)),
            placeholder = painterResource(R.drawable.ic_bi_home),
            error = painterResource(R.drawable.ic_bi_home),
            contentScale = ContentScale.Fit
        )
        // A null name becomes an empty string. With wrapping off, a long name stays on one line
        // and is cut with an ellipsis at the card width.
        Text(
            text = datum.pName ?: "",
            color = Color(0xFF353535),
            fontSize = (13 * U.ratio).sp,
            lineHeight = (18 * U.ratio).sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
        )
        // Same single-line handling as the name, in the accent colour.
        Text(
            text = datum.fName ?: "",
            color = Color(0xFF04A3FC),
            fontSize = (12 * U.ratio).sp,
            lineHeight = (18 * U.ratio).sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
        )
    }
}

@Composable
@Preview
fun HomePartRecommendBoxPreview() {
    DesignPreview {
        // Of the sample's fields, the card reads only pThumb, pName, fName and appAddress.
        HomePartRecommendBox(
            datum = QuotationPartsFindListByRandomResponseDatum(
                activityPrice = "20",
                activityPriceVip = "10",
                appAddress = "http://test.example/paper/goodsdetail?goodsId=30170817&token=4",
                fmsId = 1,
                fmsNumber = "",
                pId = 6644,
                pImg = "http://test.example/attd/adminUpload/goods/11396756-2.jpg",
                pName = "车身蒙皮",
                pNo = "",
                pPrice = "398",
                pPriceVip = "376",
                pSpec = "",
                pThumb = "https://img.example/paper/20230804/94416017-30569193-2.png",
                pacId = 1929,
                pacapId = 26,
                pacapName = "设计工具分类",
                pmsId = 8,
                priceRemark = "",
                fName = "R_100-毕加索X6"
            )
        )
    }
}
