/*
 * Draws the list footer through MyToysListBottom. hasMore is fixed at construction, so a changed
 * value needs a new instance.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// LazyList(): 页脚
internal class MyToysListFooterItem(private val hasMore: Boolean) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        MyToysListBottom(hasMore)
    }
}
