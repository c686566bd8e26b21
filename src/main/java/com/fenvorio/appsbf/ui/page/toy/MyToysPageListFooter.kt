/*
 * Draws the list's bottom row through MyToysListBottom, using the hasMore flag fixed when this
 * footer was built.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MyToysPageListFooter(
    private val hasMore: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            MyToysListBottom(hasMore)
        }
    }
}
