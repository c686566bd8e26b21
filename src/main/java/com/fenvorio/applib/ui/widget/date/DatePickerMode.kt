/*
 * Supplies three composable bodies with one shared signature, so a caller can choose one per mode
 * and pass it the current start and end dates plus a selection callback. Week and month adapt that
 * callback to two arguments and always report range mode.
 */
package com.fenvorio.applib.ui.widget.date

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.util.Date

/**
 * 各日期选择模式（日、周、月）对应的选择内容。
 */
internal object DatePickerModeLambdas {
    /**
     * Passes the three-argument callback through unchanged, so the date box decides the range flag
     * itself.
     */
    val date:  @Composable (
        start: Date,
        end: Date,
        onSelected: (start: Date, end: Date, isDateRangeMode: Boolean) -> Unit,
    ) -> Unit = { start, end, onSelected ->
        DatePickerDateBox(start, end, onSelected)
    }

    /**
     * remember keyed on onSelected keeps one adapter across recompositions until the callback
     * changes.
     */
    val week:  @Composable (
        start: Date,
        end: Date,
        onSelected: (start: Date, end: Date, isDateRangeMode: Boolean) -> Unit,
    ) -> Unit = { start, end, onSelected ->
        DatePickerWeekBox(start, end, remember(onSelected) { { s: Date, e: Date -> onSelected(s, e, true) } })
    }

    /**
     * Uses the same adapter as week, so every month selection reports isDateRangeMode as true.
     */
    val month: @Composable (
        start: Date,
        end: Date,
        onSelected: (start: Date, end: Date, isDateRangeMode: Boolean) -> Unit,
    ) -> Unit = { start, end, onSelected ->
        DatePickerMonthBox(start, end, remember(onSelected) { { s: Date, e: Date -> onSelected(s, e, true) } })
    }
}
