/*
 * As a DisposableEffect body, subscribes LimitedDialogTipConsumer to webViewLimitedDialogTip,
 * which relays each web-view tip into limitedDialogTip, and disposes that subscription when the
 * effect ends.
 */
package com.fenvorio.appsbf.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

import com.fenvorio.applib.ui.widget.webViewLimitedDialogTip

object WebViewTipEffect : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return OnDisposeResult(webViewLimitedDialogTip.subscribe(LimitedDialogTipConsumer))
    }
}
