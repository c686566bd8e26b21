/*
 * Pairs a tab label with the list request to run for that tab.
 */
package com.fenvorio.appsbf.ui.page.toy

import com.fenvorio.applib.api.ToyListRequest

internal data class RequestEvent(
    val tab: String,
    val request: ToyListRequest
)
