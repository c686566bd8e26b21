/*
 * Feeds the shared categories subject into two Compose lists while an effect is active. Invoking
 * it subscribes, each emitted list replaces both lists' contents, and disposing the returned
 * result cancels the subscription.
 */
package com.fenvorio.appsbf.ui.page.factory

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.fenvorio.applib.api.AdminSundryGetCategoryItem
import com.fenvorio.applib.categoriesSubject

internal class CategoriesDisposableEffect(
    private val categoryItems: SnapshotStateList<AdminSundryGetCategoryItem>,
    private val showItems: SnapshotStateList<AdminSundryGetCategoryItem>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val disposable = categoriesSubject.subscribe {
            categoryItems.clear()
            categoryItems.addAll(it)
            // The visible list is refilled with every item, so any search filter applied earlier
            // is dropped on each emission.
            showItems.clear()
            showItems.addAll(it)
        }
        return object : DisposableEffectResult {
            override fun dispose() {
                disposable.dispose()
            }
        }
    }
}
