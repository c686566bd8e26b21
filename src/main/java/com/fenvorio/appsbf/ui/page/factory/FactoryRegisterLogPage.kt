/*
 * Shows a scrolling list of factory registration log entries above a fixed bottom bar whose button
 * opens the new-factory registration route. The list starts empty. A one-time effect starts an IO
 * job that hands the shared state list to loadFactoryRegisterLogs, and any entries added there
 * appear as the list recomposes. Each entry is drawn by FactoryRegisterLogBox, between a leading
 * item and a footer.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenvorio.applib.LocalClientState
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.LocalSbfTypography
import com.fenvorio.applib.ui.U
import com.fenvorio.applib.ui.widget.ScrollLazyColumn

@Composable
fun FactoryRegisterLogPage() {
    val state = LocalClientState.current
    val typography = LocalSbfTypography.current
    // remember keeps the same snapshot list across recompositions, so entries added by the IO job
    // are kept and trigger redraws.
    val items = remember { mutableStateListOf<FactoryRegisterLogBoxInfo>() }

    // Keying on Unit runs the load once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        state.launchIO {
            loadFactoryRegisterLogs(this, items)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the list whatever height remains after the fixed-height bottom bar.
        ScrollLazyColumn(Modifier.fillMaxWidth().background(Color(0xFFF8F8F8)).weight(1f)) {
            item {
                ComposableSingletonsFactoryRegisterLogPage.`lambda-1`(this)
            }
            itemsIndexed(items) { _, item ->
                FactoryRegisterLogBox(info = item, state = state)
            }
            item {
                FactoryRegisterLogFooter(typography)
            }
        }
        // Sizes scale with U.ratio; at a ratio of 1 the bar is 70dp tall and the button is 345 by
        // 44dp. navigationBarsPadding keeps the bar above the system navigation bar.
        Box(
            modifier = Modifier.navigationBarsPadding()
                .fillMaxWidth()
                .height((70 * U.ratio).dp)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier.size((345 * U.ratio).dp, (44 * U.ratio).dp)
                    .background(Color(0xFF04A3FC), RoundedCornerShape((50 * U.ratio).dp))
                    .clickable {
                        // login=false is passed as a query argument on the route string.
                        state.routeTo("factory_register_new?login=false")
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "注册新工厂",
                    color = typography.button1.color,
                    fontSize = typography.button1.fontSize,
                )
            }
        }
    }
}

/**
 * Renders the page inside DesignPreview for design-time viewing.
 */
@Preview
@Composable
fun FactoryRegisterLogPagePreview() {
    DesignPreview() {
        FactoryRegisterLogPage()
    }
}
