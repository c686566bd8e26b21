/*
 * Wraps reads and writes of Compose `State` and `MutableState` holders in small private top-level
 * functions, and adds a preview composable that hosts `MyToysPage` in a one-route navigation
 * graph. Each reader returns the holder's current value, and each writer assigns a new value to a
 * mutable holder. A read of `.value` made during composition is recorded by the snapshot system,
 * so a later write through the matching writer can make that composition run again. The helpers
 * keep no state of their own, so they can be called in any order.
 */
package com.fenvorio.appsbf.ui.page.toy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.fenvorio.applib.api.ToyListRequest
import com.fenvorio.applib.api.ToyListRequestSort
import com.fenvorio.applib.api.ToyListResponseCount
import com.fenvorio.applib.ui.DesignPreview
import com.fenvorio.applib.ui.widget.CaptchaSlidingBlockStatus
import com.fenvorio.applib.ui.widget.ScrollLazyColumnFling
import kotlinx.coroutines.Job

// Readers and writers for the delegated states used by MyToysPage.

private fun readResponseCount(state: State<ToyListResponseCount>): ToyListResponseCount = state.value

/**
 * A String keyword is handed back as is, so an empty string or one holding only spaces comes
 * through unchanged.
 */
private fun readKeyword(state: MutableState<String>) = state.value

private fun readSearchText(state: MutableState<String>) = state.value

private fun readSortLabel(state: MutableState<String>) = state.value

private fun readRequest(state: MutableState<ToyListRequest>) = state.value

private fun readDraftRequest(state: MutableState<ToyListRequest>) = state.value

private fun readAppliedRequest(state: MutableState<ToyListRequest>) = state.value

private fun readSort(state: MutableState<ToyListRequestSort>) = state.value

private fun readDraftSort(state: MutableState<ToyListRequestSort>) = state.value

private fun readAppliedSort(state: MutableState<ToyListRequestSort>) = state.value

private fun readPanelOpen(state: MutableState<Boolean>) = state.value

/**
 * Writing `.value` is what notifies snapshot observers, so a flag changed this way can make
 * readers of `readPanelOpen` recompose.
 */
private fun writePanelOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSortOpen(state: MutableState<Boolean>) = state.value

private fun writeSortOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFilterOpen(state: MutableState<Boolean>) = state.value

private fun writeFilterOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The holder's type is the read-only `List<Int>`, so a change in selection must come as a whole
 * new list through `writeSelectedIds`, and it is that assignment which observers see.
 */
private fun readSelectedIds(state: MutableState<List<Int>>) = state.value

private fun readPendingIds(state: MutableState<List<Int>>) = state.value

private fun readRemovedIds(state: MutableState<List<Int>>) = state.value

private fun readBatchMode(state: MutableState<Boolean>) = state.value

private fun writeBatchMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readEditMode(state: MutableState<Boolean>) = state.value

private fun writeEditMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readDeleteMode(state: MutableState<Boolean>) = state.value

private fun writeDeleteMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun MyToysPagePreview() {
    DesignPreview {
        val navController = rememberNavController()
        // `startDestination` has to equal a route declared inside the builder; here both are
        // "ToyListPage", so the single `composable` entry is the one shown first.
        NavHost(navController, startDestination = "ToyListPage") {
            // `it` is the `NavBackStackEntry` for this destination, passed to the page along with
            // the controller.
            composable("ToyListPage") { MyToysPage(navController, it) }
        }
    }
}

private fun readBackStackEntry(state: State<NavBackStackEntry>) = state.value

/**
 * The value is nullable, so null is returned as is and callers have to treat it apart from false.
 */
private fun readLoading(state: State<Boolean?>) = state.value

private fun readStatusText(state: State<String>) = state.value

private fun readEmpty(state: State<Boolean?>) = state.value

private fun readError(state: State<Boolean?>) = state.value

private fun readRefreshing(state: State<Boolean?>) = state.value

private fun readLoadingMore(state: State<Boolean?>) = state.value

private fun readHasMore(state: State<Boolean?>) = state.value

private fun readCaptchaVisible(state: State<Boolean?>) = state.value

private fun writeKeyword(state: MutableState<String>, value: String) {
    state.value = value
}

private fun writeSearchText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun writeSortLabel(state: MutableState<String>, value: String) {
    state.value = value
}

private fun writeRequest(state: MutableState<ToyListRequest>, value: ToyListRequest) {
    state.value = value
}

private fun writeDraftRequest(state: MutableState<ToyListRequest>, value: ToyListRequest) {
    state.value = value
}

private fun writeAppliedRequest(state: MutableState<ToyListRequest>, value: ToyListRequest) {
    state.value = value
}

private fun writeSort(state: MutableState<ToyListRequestSort>, value: ToyListRequestSort) {
    state.value = value
}

private fun writeDraftSort(state: MutableState<ToyListRequestSort>, value: ToyListRequestSort) {
    state.value = value
}

private fun writeAppliedSort(state: MutableState<ToyListRequestSort>, value: ToyListRequestSort) {
    state.value = value
}

/**
 * Only the callback is returned, and it is not invoked here; the callback takes a function that
 * maps one `ToyListRequest` to another.
 */
private fun readOnToolsChange(state: State<((ToyListRequest) -> ToyListRequest) -> Unit>) = state.value

private fun readOnSortChange(state: State<(ToyListRequestSort) -> Unit>) = state.value

private fun readOnKeywordChange(state: State<(String) -> Unit>) = state.value

private fun readOnBatchChange(state: State<(Boolean) -> Unit>) = state.value

/**
 * The returned loader takes a String and a `ToyListRequest` and yields a coroutine `Job`, which a
 * caller can keep in order to cancel or join that load.
 */
private fun readOnLoad(state: State<(String, ToyListRequest) -> Job>) = state.value

/**
 * Returns a `(Boolean) -> Boolean` function without calling it, so nothing is toggled until a
 * caller invokes the result.
 */
private fun readToggleFilter(state: State<(Boolean) -> Boolean>) = state.value

private fun writeSelectedIds(state: MutableState<List<Int>>, value: List<Int>) {
    state.value = value
}

private fun writePendingIds(state: MutableState<List<Int>>, value: List<Int>) {
    state.value = value
}

/**
 * Assigning an empty list here is also a new value and reaches observers like any other write.
 */
private fun writeRemovedIds(state: MutableState<List<Int>>, value: List<Int>) {
    state.value = value
}

/**
 * Like the nullable Boolean readers, this passes a null total through rather than turning it into
 * zero.
 */
private fun readTotal(state: State<Int?>) = state.value

private fun readMessage(state: State<String>) = state.value

private fun readCaptchaStatus(state: State<CaptchaSlidingBlockStatus>) = state.value

private fun readCaptchaToken(state: State<String>) = state.value

private fun readOnFling(state: State<(ScrollLazyColumnFling) -> Unit>) = state.value

/**
 * An Int that returns the holder's current value, with no bounds check against any list size.
 */
private fun readFlingIndex(state: State<Int>) = state.value
