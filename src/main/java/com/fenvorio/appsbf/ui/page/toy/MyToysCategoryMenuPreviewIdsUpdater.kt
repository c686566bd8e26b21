/*
 * Serves as a (List<Int>) -> Unit callback that replaces the held MutableState value with each
 * list it receives.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.MutableState

internal class MyToysCategoryMenuPreviewIdsUpdater(
    private val ids: MutableState<List<Int>>,
) : (List<Int>) -> Unit
{
    override fun invoke(it: List<Int>) {
        ids.value = it
    }
}
