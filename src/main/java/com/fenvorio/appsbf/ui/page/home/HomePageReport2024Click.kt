/*
 * On tap, publishes to report2024StatusSubject a copy of the annual status with its first
 * constructor property set to 0. It then opens the status url, if any, in the external web view
 * route via launchMain. The status must be non-null at tap time, or the !! throws before anything
 * is published.
 */
package com.fenvorio.appsbf.ui.page.home

import android.net.Uri
import androidx.compose.runtime.State
import com.fenvorio.applib.ClientState
import com.fenvorio.applib.api.AdminSundryGetAnnualStatusResponseData
import com.fenvorio.appsbf.ui.widget.report2024StatusSubject

internal class HomePageReport2024Click(
    private val clientState: ClientState,
    private val report2024Status: State<AdminSundryGetAnnualStatusResponseData?>
) : () -> Unit {
    override fun invoke() {
        report2024StatusSubject.onNext(report2024Status.value!!.copy(0))

        clientState.launchMain {
            report2024Status.value?.let {
                it.url?.let {
                    routeTo("webview_external_ex?url=${Uri.encode(it)}")
                }
            }
        }
    }
}
