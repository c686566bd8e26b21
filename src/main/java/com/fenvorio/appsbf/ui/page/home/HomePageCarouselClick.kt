/*
 * Handles a tap on a home carousel advert. It first reports the click on an IO coroutine, then
 * picks a destination from the advert's advertiserType. Type 1000 leads to a membership renewal or
 * activation page, chosen by hasFactory and isTrueVip, or raises the unbind-factory dialog. Types
 * 5, 10, 3 and 2 open refreshMd in a matching web view route.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSignMobileLoginClientInfo
import com.fenvorio.applib.api.PromotionIndexAdvertListResponseDatum
import com.fenvorio.applib.api.promotionIndexAdvertClick
import com.fenvorio.applib.isShowUnbindFactoryDialogSubject
import io.ktor.http.Url

internal class HomePageCarouselClick(
    private val clientState: ClientState,
    private val homeCarouselItems: State<List<PromotionIndexAdvertListResponseDatum>>,
    private val hasFactory: Boolean,
    private val isTrueVip: Boolean,
    private val userInfo: State<AdminSignMobileLoginClientInfo>
) : (Int, String) -> Unit {
    override fun invoke(idx: Int, imageUrl: String) {
        clientState.launchIO {
            promotionIndexAdvertClick(homeCarouselItems.value[idx].id)
        }
        // Type 1000 has no case in the when below, so it gets only this membership handling. The
        // factory id is read from userInfo when the main coroutine runs, not at tap time.
        if (homeCarouselItems.value[idx].advertiserType == 1000) {
            clientState.launchMain {
                if (hasFactory) {
                    if (isTrueVip) {
                        routeTo("webview?path=/member/member-renewal?factory_id=${userInfo.value.factoryId}")
                    } else {
                        routeTo("webview?path=/member/activate-member?factory_id=${userInfo.value.factoryId}")
                    }
                } else {
                    isShowUnbindFactoryDialogSubject.onNext(true)
                }
            }
        }

        // An advert without refreshMd gets no navigation here. advertiserType values with no case
        // fall through without routing.
        homeCarouselItems.value[idx].refreshMd?.let {
            when (homeCarouselItems.value[idx].advertiserType) {
                5 -> {
                    clientState.routeTo("webview_external?url=${Uri.encode(it)}")
                }

                10 -> {
                    if (clientState.isExaminer()) {
                        // Examiner accounts never reach the webview_jicai route.
                        return@let
                    }

                    clientState.routeTo("webview_jicai?url=${Uri.encode(it)}")
                }

                3 -> {
                    clientState.routeTo("webview_peijian?url=${Uri.encode(it)}")
                }

                2 -> {
                    val uri = Url(it)
                    if (uri.host == "web") {
                        clientState.routeTo("webview?path=${uri.encodedPathAndQuery}")
                    }
                }
            }
        }
    }
}
