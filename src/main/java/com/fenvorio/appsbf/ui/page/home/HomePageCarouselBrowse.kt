/*
 * Reports a carousel advert as browsed when its index is shown. The index is resolved to an advert
 * id. That id is added to the shared carouselBrowseRecords set, and only then is the browse call
 * launched on an IO coroutine.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.PromotionIndexAdvertListResponseDatum
import com.fenvorio.applib.api.promotionIndexAdvertBrowse

internal class HomePageCarouselBrowse(
    private val clientState: ClientState,
    private val homeCarouselItems: State<List<PromotionIndexAdvertListResponseDatum>>,
    private val carouselBrowseRecords: MutableState<Set<Int>>
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        val item = homeCarouselItems.value[idx]
        val id = item.id

        // The id is recorded before the call is launched. Repeated indexes for the same advert
        // therefore send no second report while the id stays in the set, even if the first call
        // failed.
        if (!carouselBrowseRecords.value.contains(id)) {
            carouselBrowseRecords.value += id

            clientState.launchIO {
                promotionIndexAdvertBrowse(id)
            }
        }
    }
}
