/*
 * Builds the home screen as one scrolling column of sections, fed by RxJava subjects that are
 * turned into Compose state, so each new emission recomposes the page. The client's access type
 * and factory id are turned into VIP and factory flags, which are passed to the section
 * composables and click handlers. Examiner clients get no search bar, carousel, part
 * recommendations or tutorial, and no annual-status request. A LaunchedEffect keyed on the current
 * factory fetches the annual status and pushes it into report2024StatusSubject, which the page
 * reads back to decide whether to show the report banner.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.AdminSundryGetAnnualStatusResponseData
import com.fenvorio.applib.api.AdminSundryInitConfigResponseData
import com.fenvorio.applib.api.AdminUserFactoriesResponseDatum
import com.fenvorio.applib.api.IndexDataReportStatisticsResponseData
import com.fenvorio.applib.api.IndexHotToyListResponseData
import com.fenvorio.applib.api.PromotionIndexAdvertListResponseDatum
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum
import com.fenvorio.applib.api.ReportIndexVisitCompanyListResponseDatum
import com.fenvorio.applib.api.IndexHotToyListResponseDataCountry
import com.fenvorio.applib.api.indexDataReportStatistics
import com.fenvorio.applib.api.indexHotToyList
import com.fenvorio.applib.api.indexQuickFunctionDetail
import com.fenvorio.applib.api.promotionIndexAdvertList
import com.fenvorio.applib.api.quotationPartsFindListByRandom
import com.fenvorio.applib.api.reportIndexGetDataBarChart
import com.fenvorio.applib.api.reportIndexVisitCompanyList
import com.fenvorio.applib.api.adminSundryGetAnnualStatus
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.currentFactorySubject
import com.fenvorio.applib.initConfigSubject
import com.fenvorio.applib.isShowLoadingPaneSubject
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.Carousel
import com.fenvorio.applib.ui.widget.ScrollColumn
import com.fenvorio.appsbf.R
import com.fenvorio.appsbf.ui.widget.BoothSeatsDialog
import com.fenvorio.appsbf.ui.widget.PillarGraphItem
import com.fenvorio.appsbf.ui.widget.report2024StatusSubject

import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlinx.coroutines.awaitAll

@Composable
fun HomePage() {
    val clientState = LocalClientState.current
    val isInspectionMode = LocalInspectionMode.current
    clientState.EnsureShowBottomBar()
    clientState.EnsureShowFloatingBar()
    // Starts at 0L, and each value it emits is handed to BoothSeatsDialog as a changed argument,
    // which makes the dialog recompose.
    val homeFlush = homeFlushAt.subscribeAsState(0L)
    val clientInfoState = clientInfoSubject.subscribeAsState(AdminSignMobileLoginClientInfo())
    // The State object is kept next to the delegated value because HomePageCarouselClick takes the
    // State itself, so it reads the client info as it stands at click time rather than as it was
    // during composition.
    val clientInfo by clientInfoState
    val factory by currentFactorySubject.subscribeAsState(AdminUserFactoriesResponseDatum())
    // In inspection mode the default indexXY is 1, so previews show the statistics section;
    // otherwise it is 0, which keeps that section hidden until a config with indexXY 1 arrives.
    val clientConfig by initConfigSubject.subscribeAsState(
        AdminSundryInitConfigResponseData(
            indexXY = if (isInspectionMode) 1 else 0
        )
    )
    // Access type 1 gives both flags, type 4 gives only isVip, and a null access or any other type
    // gives neither outside inspection mode; a null factoryId counts as 0, so isInFactory is
    // false.
    val accessType = clientInfo.access?.type
    val isVip = isInspectionMode || accessType == 1 || accessType == 4
    val isTrueVip = accessType == 1
    val isInFactory = (clientInfo.factoryId ?: 0) != 0

    val gistsItemIds = homeGistsItemIdsSubject.subscribeAsState(emptyList())
    val carouselItems = homeCarouselItemsSubject.subscribeAsState(emptyList())
    // The set is remembered across recompositions, and its MutableState is handed to the carousel
    // browse handler, which can replace it.
    val carouselClicked = remember { mutableStateOf(setOf<Int>()) }
    // Keyed on the item list, so the derived state is rebuilt when a new list arrives; a missing
    // pictureMd becomes an empty string, which keeps the URL list the same length and order as
    // carouselItems.
    val carouselImageUrls by remember(carouselItems.value) {
        derivedStateOf {
            carouselItems.value.map { item -> item.pictureMd ?: "" }
        }
    }

    // HomeDataBar receives null until the first statistics value is emitted.
    val statisticsData = homeStatisticsDataSubject.subscribeAsState(null)

    BoothSeatsDialog(homeFlush.value)

    // In inspection mode these three lists start with preview data, so previews render filled
    // sections without any network data.
    val partRecommendData = homePartRecommendData.subscribeAsState(if (isInspectionMode) previewDataHomePartRecommendBar else emptyList())
    val visitCompanyList = homeVisitCompanySubject.subscribeAsState(if (isInspectionMode) previewDataHomeStatisticsVisitCompanyList else emptyList())
    val visitCountList = homeVisitCountSubject.subscribeAsState(if (isInspectionMode) previewDataHomeStatisticsBarPillarGraphView else emptyList())

    // Runs on first composition and again whenever the current factory changes. For examiners it
    // returns at once, and a null response or null data also leaves the subject holding its
    // previous value.
    LaunchedEffect(factory) {
        if (clientState.isExaminer()) return@LaunchedEffect
        clientState.adminSundryGetAnnualStatus()?.data?.apply {
            report2024StatusSubject.onNext(this)
        }
    }

    // The column can be dragged, and a fling calls HomePageFlushOnTop.
    ScrollColumn(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        isDraggable = true,
        onFling = HomePageFlushOnTop
    ) {
        if (!clientState.isExaminer()) {
            // 首页搜索栏
            HomeSearchBar(
                isInFactory,
            )
        }

        if (!clientState.isExaminer()) {
            // 首页轮播图
            Carousel(
                carouselImageUrls,
                size = DpSize((345f * U.ratio).dp, (86f * U.ratio).dp),
                onBlock = HomePageCarouselBrowse(
                    clientState,
                    carouselItems,
                    carouselClicked
                ),
                onClicked = HomePageCarouselClick(
                    clientState,
                    carouselItems,
                    isInFactory,
                    isTrueVip,
                    clientInfoState
                )
            )
        }

        // 首页统计数据
        HomeDataBar(
            statisticsData.value,
            modifier = Modifier.offset(y = (7.5f * U.ratio).dp)
        )

        // 首页快捷
        HomeGistsBar(gistsItemIds.value)

        // 年报
        val report2024StatusState = report2024StatusSubject.subscribeAsState(
            AdminSundryGetAnnualStatusResponseData()
        )
        val report2024Status by report2024StatusState
        // The banner shows only when show equals 0, or always in inspection mode; any other value
        // hides it. Its click handler gets the State, so it sees the latest status when tapped.
        if (report2024Status.show == 0 || isInspectionMode) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF8F8F8))
            ) {
                val imageUrl = report2024Status.picture
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "年报",
                    modifier = Modifier.clickable(
                        onClick = HomePageReport2024Click(clientState, report2024StatusState)
                    ),
                    contentScale = ContentScale.FillWidth
                )
            }
        }

        // 首页展位
        HomeBoothBar()

        // This spacer and the ones below act as section separators filled with home_bg, with their
        // heights scaled by U.ratio like every other size on the page.
        Spacer(modifier = Modifier
            .height((5f * U.ratio).dp)
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.home_bg)))

        // 首页业务管理
        HomeBusinessManagementBar(isVip, isInFactory)

        Spacer(modifier = Modifier
            .height((7f * U.ratio).dp)
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.home_bg)))

        if (!clientState.isExaminer()) {
            // 首页配件推荐
            HomePartRecommendBar(partRecommendData.value)
        }

        Spacer(modifier = Modifier
            .height((5f * U.ratio).dp)
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.home_bg)))

        // 首页统计
        if (clientConfig.indexXY == 1) {
            // Both lists come from the subjects subscribed above, and isVip is passed so the bar
            // itself decides how much to show.
            HomeStatisticsBar(
                visitCountList.value,
                visitCompanyList.value,
                isVip,
                onClickMore = HomePageReportRoute(clientState)
            )
        }

        Spacer(modifier = Modifier
            .height((5f * U.ratio).dp)
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.home_bg)))

        //首页海淘
        CrossBorderECommerceBar()

        Spacer(modifier = Modifier
            .height((5f * U.ratio).dp)
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.home_bg)))

        if (!clientState.isExaminer()) {
            // 首页新手教程
            HomeTutorialBar()
        }

        // 底部备案号
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF8F8F8))
                .padding(vertical = (12f * U.ratio).dp)
                .clickable(onClick = HomePageLaunchAction(clientState))
        ) {
            // The text and colour are fixed; tapping anywhere in the surrounding Box runs
            // HomePageLaunchAction.
            Text(
                text = "备案号：粤ICP备00000000号",
                color = Color(0xFF2181ED),
                fontSize = (10f * U.ratio).sp
            )
        }
    }

}

@Composable
fun HomePagePreview() {
    // The gradient has one blue stop followed by three white stops, so the blue fades to white
    // over the top third and the rest of the preview stays white.
    DesignPreview(
        modifier = Modifier.background(
            brush = Brush.verticalGradient(
                colors = listOf(Color(0xFF2DAEFD), Color.White, Color.White, Color.White)
            )
        )
    ) {
        HomePage()
    }
}
