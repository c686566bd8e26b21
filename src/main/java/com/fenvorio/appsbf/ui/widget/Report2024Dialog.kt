/*
 * Shows a full-screen promotional image dialog whose visibility and content come from the shared
 * BehaviorSubject report2024StatusSubject. Pushing a status into that subject makes the dialog
 * subscribe to it and render the images from its tc and retina fields. Either click handler hides
 * the dialog by pushing a copy with window set to 0 back into the same subject. Tapping the main
 * image also routes to the status url in an external webview.
 */
package com.fenvorio.appsbf.ui.widget

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.api.AdminSundryGetAnnualStatusResponseData
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.U
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * 2024 年报
 */

val report2024StatusSubject = BehaviorSubject.create<AdminSundryGetAnnualStatusResponseData>()

/**
 * Renders nothing unless the latest status allows it; before any value arrives, the
 * default-constructed status is used instead.
 */
@Composable
fun Report2024Dialog() {
    val inspectionMode = LocalInspectionMode.current
    val clientState = LocalClientState.current
    // Recomposes on every onNext to the subject, so the click handlers below see the newest status
    // when they copy it.
    val status by report2024StatusSubject.subscribeAsState(initial = AdminSundryGetAnnualStatusResponseData())
    // Reads as (window == 1 && show == 0) || inspectionMode, since && binds tighter; for example
    // window=1, show=1 stays hidden except in previews.
    if (status.window == 1 && status.show == 0 || inspectionMode) {
        // onDismissRequest does nothing, so back presses and outside taps cannot close the dialog;
        // only the two click handlers below can.
        Dialog(
            onDismissRequest = { },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val source = remember { MutableInteractionSource() }
                Box(modifier = Modifier.clickable(interactionSource = source, indication = null) {
                        // Hiding happens first, so the dialog closes even when url is null and no
                        // route is taken.
                        report2024StatusSubject.onNext(status.copy(window = 0))
                        clientState.launchMain {
                            status?.url?.let {
                                // Uri.encode keeps characters like & and ? in the url from
                                // splitting the route's own query string.
                                routeTo("webview_external_ex?url=${Uri.encode(it)}")
                            }
                        }
                    }, contentAlignment = Alignment.Center) {
                    AsyncImage(
                        model = if (inspectionMode) "https://images.example/app/annualreport/tc2025.png" else status.tc,
                        contentDescription = "年报",
                        modifier = Modifier,
                        contentScale = ContentScale.FillWidth
                    )
                }
                val source1 = remember { MutableInteractionSource() }
                // Close button sized and offset by U.ratio so it scales with the design ratio used
                // elsewhere.
                Box(
                    modifier = Modifier
                        .padding(top = Dp(30 * U.ratio))
                        .size(Dp(38 * U.ratio))
                        .clickable(interactionSource = source1, indication = null) {
                            report2024StatusSubject.onNext(status.copy(window = 0))
                        },
                    contentAlignment = Alignment.Center
                ) {
                    AsyncImage(
                        model = if (inspectionMode) "https://images.example/app/annualreport/retina2025.png" else status.retina,
                        contentDescription = "年报关闭",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}

/**
 * Preview runs with LocalInspectionMode true, which forces the dialog open with fixed image URLs.
 */
@Composable
@Preview(name = "Default")
fun Report2024DialogPreview() {
    DesignPreview {
        Report2024Dialog()
    }
}
