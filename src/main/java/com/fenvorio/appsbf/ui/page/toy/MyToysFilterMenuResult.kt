/*
 * Groups filter menu values, and every field defaults to null, so a no-argument instance holds
 * none.
 */
package com.fenvorio.appsbf.ui.page.toy

data class MyToysFilterMenuResult(
    val isStop: Int? = null,
    val isRecommended: Int? = null,
    val isVideo: Int? = null,
    val exworksPrice: List<Double?>? = null
)
