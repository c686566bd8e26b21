/*
 * Refreshes the home page by running eight requests as asyncIO tasks and waiting for all of them.
 * Each request writes its result into its own BehaviorSubject, and the home UI reads those
 * subjects. The loading pane can be raised at the start and is always hidden at the end. When a
 * call returns null, nothing is published and the previous value stays. In seven of the eight
 * blocks, a reply with null data publishes an empty or zero value instead.
 */
package com.fenvorio.appsbf.ui.page.home

import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.IndexDataReportStatisticsResponseData
import com.fenvorio.applib.api.IndexHotToyListResponseData
import com.fenvorio.applib.api.PromotionIndexAdvertListResponseDatum
import com.fenvorio.applib.api.QuotationPartsFindListByRandomResponseDatum
import com.fenvorio.applib.api.ReportIndexVisitCompanyListResponseDatum
import com.fenvorio.applib.api.IndexHotToyListResponseDataCountry
import com.fenvorio.applib.api.adminUserFactories
import com.fenvorio.applib.api.indexDataReportStatistics
import com.fenvorio.applib.api.indexHotToyList
import com.fenvorio.applib.api.indexQuickFunctionDetail
import com.fenvorio.applib.api.promotionIndexAdvertList
import com.fenvorio.applib.api.quotationPartsFindListByRandom
import com.fenvorio.applib.api.reportIndexGetDataBarChart
import com.fenvorio.applib.api.reportIndexVisitCompanyList
import com.fenvorio.applib.bindFactoriesSubject
import com.fenvorio.applib.clientInfoSubject
import com.fenvorio.applib.currentFactorySubject
import com.fenvorio.applib.isShowLoadingPaneSubject
import com.fenvorio.appsbf.ui.widget.PillarGraphItem

import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlinx.coroutines.awaitAll

/**
 * These BehaviorSubjects keep their last value, so a screen that subscribes after homeFlush still
 * gets the data.
 */
internal val homeGistsItemIdsSubject = BehaviorSubject.create<List<Int>>()
internal val homeCarouselItemsSubject = BehaviorSubject.create<List<PromotionIndexAdvertListResponseDatum>>()
internal val homeStatisticsDataSubject = BehaviorSubject.create<IndexDataReportStatisticsResponseData>()
internal val homeVisitCompanySubject = BehaviorSubject.create<List<ReportIndexVisitCompanyListResponseDatum>>()
internal val homePartRecommendData = BehaviorSubject.create<List<QuotationPartsFindListByRandomResponseDatum>>()
internal val homeVisitCountSubject = BehaviorSubject.create<List<PillarGraphItem>>()
val homeFlushAt = BehaviorSubject.create<Long>()
/**
 * Holds the first country of each platform's list; it is published only when that list is
 * non-empty.
 */
val homeCrossBorderECommerceCountryAmazonSubject = BehaviorSubject.create<IndexHotToyListResponseDataCountry>()
val homeCrossBorderECommerceCountryTiktokSubject = BehaviorSubject.create<IndexHotToyListResponseDataCountry>()
val homeCrossBorderECommerceDataSubject = BehaviorSubject.create<IndexHotToyListResponseData>()

/**
 * With isLoading false the pane is never raised, but it is still set hidden at the end.
 */
suspend fun ClientState.homeFlush(isLoading: Boolean = true) {
    if (isLoading) isShowLoadingPaneSubject.onNext(true)
    // Each task fills one home section; awaitAll returns once every task has finished.
    listOf(
        asyncIO {
            // The bound factories fill the top bar's switcher; the one client info names is the
            // current factory. A null result leaves both as they were.
            adminUserFactories(isLoading = false)?.data?.let { factories ->
                bindFactoriesSubject.onNext(factories)
                // If no factory matches the signed-in factoryId, or client info is not set yet,
                // currentFactorySubject keeps its value.
                factories.firstOrNull { it.id == clientInfoSubject.value?.factoryId }?.let {
                    currentFactorySubject.onNext(it)
                }
            }
        },
        asyncIO {
            // A reply with null data publishes an all-zero statistics object, so subscribers get
            // zeros instead of the old value.
            indexDataReportStatistics(
                isLoading = false
            )?.let { result ->
                homeStatisticsDataSubject.onNext(
                    result.data ?: IndexDataReportStatisticsResponseData(0, 0, 0, 0, 0, 0)
                )
            }
        },
        asyncIO {
            // Null data publishes an empty list, which clears the section.
            promotionIndexAdvertList()?.let { result ->
                homeCarouselItemsSubject.onNext(result.data ?: emptyList())
            }
        },
        asyncIO {
            indexQuickFunctionDetail()?.let { result ->
                homeGistsItemIdsSubject.onNext(result.data?.buttons ?: emptyList())
            }
        },
        asyncIO {
            quotationPartsFindListByRandom()?.let { result ->
                homePartRecommendData.onNext(result.data ?: emptyList())
            }
        },
        asyncIO {
            reportIndexVisitCompanyList()?.let { result ->
                homeVisitCompanySubject.onNext(result.data ?: emptyList())
            }
        },
        asyncIO {
            reportIndexGetDataBarChart()?.let { result ->
                if (result.data != null) {
                    // zip pairs each x entry with the y at the same index and stops at the shorter
                    // list. For example, 3 x and 2 y give 2 items, and a missing sumY becomes 0.
                    val first = result.data!!.x
                    val second = result.data!!.y
                    // If either list is null or empty, nothing is published and the old chart
                    // stays; only null data clears it.
                    if (!first.isNullOrEmpty() && !second.isNullOrEmpty()) {
                        homeVisitCountSubject.onNext(first.zip(second) { name, y ->
                            PillarGraphItem(
                                name,
                                y.sumY ?: 0
                            )
                        })
                    }
                } else {
                    homeVisitCountSubject.onNext(emptyList())
                }
            }
        },
        asyncIO {
            indexHotToyList()?.let { result ->
                if (result.data != null) {
                    // The full data is published first. Each country subject then gets only the
                    // first country in its list.
                    homeCrossBorderECommerceDataSubject.onNext(result.data!!)
                    if (!result.data?.amazon?.country.isNullOrEmpty()) {
                        homeCrossBorderECommerceCountryAmazonSubject.onNext(result.data?.amazon?.country!![0])
                    }
                    if (!result.data?.tikTok?.country.isNullOrEmpty()) {
                        homeCrossBorderECommerceCountryTiktokSubject.onNext(result.data?.tikTok?.country!![0])
                    }
                } else {
                    // The country subjects are left unchanged here.
                    homeCrossBorderECommerceDataSubject.onNext(IndexHotToyListResponseData())
                }
            }
        }
    ).awaitAll()
    // Hides the pane after all tasks finish, whether or not this call raised it.
    isShowLoadingPaneSubject.onNext(false)
}
