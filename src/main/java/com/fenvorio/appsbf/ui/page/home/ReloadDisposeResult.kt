/*
 * Compose effect result that disposes the held reload-notification subscription when the effect
 * leaves composition, so notifications stop triggering updates.
 */
package com.fenvorio.appsbf.ui.page.home

import androidx.compose.runtime.DisposableEffectResult
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 重新加载通知 disposable 结果
 */
internal class ReloadDisposeResult(
    private val reloadNotifyDisposable: Disposable
) : DisposableEffectResult {
    override fun dispose() {
        reloadNotifyDisposable.dispose()
    }
}
