/*
 * Pairs each gists tab title with the composable panel that tab shows.
 */
package com.fenvorio.appsbf.ui.page.gists

import androidx.compose.runtime.Composable

/**
 * Declaration order fixes each entry's ordinal and its place in entries.
 */
enum class GistsTabItem(val title: String, val panel: @Composable () -> Unit) {
    FactoryBusiness("工厂业务", { GistsFactoryBusinessPanel() }),
    SupportServices("配套服务", { GistsSupportServicesPanel()  })

}
