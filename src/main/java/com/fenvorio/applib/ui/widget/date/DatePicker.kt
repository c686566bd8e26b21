/*
 * Renders a date range picker: a row of tabs, one per DatePickerMode, above a body that the
 * selected mode draws through its box function. Three pieces of Compose state hold the range
 * start, the range end and the chosen mode, and each is seeded once from the parameters. Clicking
 * a tab rebuilds the range from the current parameters for that mode. Picks made inside the body
 * come back through a callback that stores the new range and forwards it to onSelected.
 */
package com.fenvorio.applib.ui.widget.date

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.dateOf
import com.fenvorio.applib.ui.U
import java.util.Calendar
import java.util.Date

/**
 * onSelected receives the mode selected at the time of the pick, plus the start, end and move flag
 * reported by the mode's body; switching tabs alone does not call it.
 */
@Composable
fun DatePicker(
    selectedStart: Date,
    selectedEnd: Date,
    mode: DatePickerMode,
    onSelected: ((mode: DatePickerMode, start: Date, end: Date, move: Boolean) -> Unit)? = null,
) {

    // Rebuilding the Date from year, month and day drops the time of day, so the start sits at
    // midnight; remember has no keys, so later changes to selectedStart do not reset it.
    var date by remember {
        mutableStateOf(
            Date(
                selectedStart.year,
                selectedStart.month,
                selectedStart.date
            )
        )
    }
    // Extends the end to 23:59:59 of selectedEnd's day, so a range that starts and ends on one day
    // covers that whole day.
    var endDate by remember {
        mutableStateOf(
            Date(
                selectedEnd.year,
                selectedEnd.month,
                selectedEnd.date,
                23,
                59,
                59
            )
        )
    }

    // Seeded once from mode; afterwards only a tab click changes it.
    var selectedMode by remember {
        mutableStateOf(mode)
    }

    Column(
        modifier = Modifier
            .background(Color.White)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tabs appear in the enum's declaration order; the selected one is bold and blue, the
            // others normal and grey.
            DatePickerMode.values().forEach {
                Text(
                    text = it.title,
                    modifier = Modifier
                        .clickable {
                            selectedMode = it
                            // In DateMode and WeekMode the start is selectedStart exactly as
                            // passed, time of day included, unlike the truncated initial state.
                            date = when (selectedMode) {
                                DatePickerMode.DateMode -> {
                                    selectedStart
                                }
                                DatePickerMode.MonthMode -> {
                                    Date(
                                        selectedStart.year,
                                        selectedStart.month,
                                        1
                                    )
                                }
                                DatePickerMode.WeekMode -> {
                                    selectedStart
                                }
                            }
                            // Both ends are rebuilt from the current parameters, so a range picked
                            // in the body survives a tab switch only if the caller passed it back
                            // in as selectedStart and selectedEnd.
                            endDate = when (selectedMode) {
                                DatePickerMode.DateMode -> {
                                    Date(
                                        selectedEnd.year,
                                        selectedEnd.month,
                                        selectedEnd.date,
                                        23,
                                        59,
                                        59,
                                    )
                                }
                                DatePickerMode.MonthMode -> {
                                    // Finds the last day of the start's month: 15 Feb 2023 becomes
                                    // 1 Feb, adding a month gives 1 Mar, and subtracting a day
                                    // gives 28 Feb, which is then set to 23:59:59. Stepping from
                                    // the 1st means the month addition never clamps the day.
                                    Calendar.getInstance().apply {
                                        time = Date(
                                            selectedStart.year,
                                            selectedStart.month,
                                            1
                                        )
                                        add(Calendar.MONTH, 1)
                                        add(Calendar.DATE, -1)
                                    }
                                        .time
                                        .let {
                                            Date(it.year, it.month, it.date, 23, 59, 59)
                                        }
                                }
                                DatePickerMode.WeekMode -> {
                                    Date(
                                        selectedEnd.year,
                                        selectedEnd.month,
                                        selectedEnd.date,
                                        23,
                                        59,
                                        59
                                    )
                                }
                            }
                        }
                        .padding((15 * U.ratio).dp),
                    color = if (selectedMode == it) Color(0xff046CFC) else Color(0xff999999),
                    fontSize = (14 * U.ratio).sp,
                    fontWeight = if (selectedMode == it) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }

        // Stores the reported range first so the body redraws with it, then forwards it with the
        // mode selected at call time.
        val cb =
            { s: Date, e: Date, move: Boolean ->
                date = s
                endDate = e
                onSelected?.invoke(selectedMode, s, e, move)
            }

        // The selected mode draws the body from the current range and reports new picks through
        // cb.
        selectedMode.box(date, endDate, cb)
    }

}

@Preview
@Composable
fun DatePickerPreview() {

    // Start and end are the same day, so the preview opens on a single-day range.
    val date = dateOf(2023, 1, 1)
    DatePicker(
        date,
        date,
        DatePickerMode.DateMode
    )

}
