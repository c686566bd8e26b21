/*
 * Footer item for the toy list that passes its hasMore flag to MyToysListBottom and ignores the
 * item scope.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MyToysPageBottomItem(
    private val hasMore: Boolean
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        MyToysListBottom(hasMore)
    }
}
