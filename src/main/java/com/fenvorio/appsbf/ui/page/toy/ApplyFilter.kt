package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

/**
 * Copies four filter fields from the menu, resets the first field to 0, and stamps requestAt.
 */
class ApplyFilter(
    private val result: MyToysFilterMenuResult,
) : (ToyListRequest) -> ToyListRequest {
    override fun invoke(it: ToyListRequest) =
        it.copy(
            0,
            exworksPrice = result.exworksPrice,
            isStop = result.isStop,
            isVideo = result.isVideo,
            isRecommended = result.isRecommended,
            requestAt = System.currentTimeMillis().toString(),
        )

}
