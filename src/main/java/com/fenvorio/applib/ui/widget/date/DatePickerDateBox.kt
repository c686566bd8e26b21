/*
 * Renders a month as rows of seven day cells starting on Monday, and turns two successive clicks
 * into a date range reported through onSelected. The displayed month is kept in remembered state
 * that the week bar's callback replaces, which recomposes the grid. A second remembered state
 * alternates between 0 and 1 to tell a range's first click from its second. Highlighting depends
 * only on selectedStart and selectedEnd, so the caller must pass the reported dates back in for
 * the highlight to move.
 */
package com.fenvorio.applib.ui.widget.date

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.DateKit
import com.fenvorio.applib.dateOf
import com.fenvorio.applib.de
import com.fenvorio.applib.ui.U
import java.util.Calendar
import java.util.Date

/**
 * # DatePickerDateBox
 *
 * A month grid for picking a date range. The first click selects a single day,
 * the second click completes the range starting from `selectedStart`.
 */
@Composable
fun DatePickerDateBox(
    selectedStart: Date,
    selectedEnd: Date,
    onSelected: ((Date, Date, Boolean) -> Unit)? = null
) {
    // Holds the first day of the displayed month. The deprecated java.util.Date constructor takes
    // year minus 1900 and a zero-based month, which is exactly what Date.year and Date.month
    // return, so copying them keeps selectedStart's month.
    val monthStartDate = remember {
        mutableStateOf(Date(selectedStart.year, selectedStart.month, 1))
    }

    // Counts clicks modulo 2: 0 means the next click starts a range, and 1 means it completes one.
    val trigger = remember { mutableStateOf<Int>(0) }

    Column(
        modifier = Modifier
            .background(color = Color.White)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Writing the new month into this state makes every value below recompute for that month.
        DatePickerWeekBar(monthStartDate.value, changedMonthStartDate = { newMonthStartDate ->
            monthStartDate.value = newMonthStartDate
        })

        val calendar = Calendar.getInstance()
        // Fill the calendar with the first day of the month.
        val firstDayOfMonth = Date(monthStartDate.value.year, monthStartDate.value.month, 1)
        // Adds one month and subtracts one day to reach the month's last day, set to 23:59:59 so
        // comparisons cover the whole day; for February 2024, March 1 minus one day gives February
        // 29 23:59:59.
        val lastDateOfMonth = Date(monthStartDate.value.year, monthStartDate.value.month, 1).let {
            val tempCal = Calendar.getInstance()
            tempCal.setTime(it);
            tempCal.add(Calendar.MONTH, 1)
            tempCal.add(Calendar.DATE, -1)
            Date(
                tempCal.time.year,
                tempCal.time.month,
                tempCal.time.date,
                23,
                59,
                59
            )
        }
        // Grid rows start on Monday, one day after Sunday.
        val firstDayOfLazyGrid = Calendar.getInstance().also { c0 ->
            c0.time = firstDayOfMonth
            // Steps back to the Sunday on or before the 1st.
            c0.add(Calendar.DATE, Calendar.SUNDAY - c0.get(Calendar.DAY_OF_WEEK))
        }.let { c0 ->
            val sunday = c0.time
            // Both branches land on a Monday: the Sunday plus one day, or, when de returns true,
            // the Monday six days before it. For a month starting on Wednesday, DAY_OF_WEEK is 4,
            // so the step back is 1 - 4 = -3 days.
            if (!firstDayOfMonth.de(sunday)) {
                c0.add(Calendar.DATE, 1)
            } else {
                c0.add(Calendar.DATE, -6)
            }
            c0.time
        }
        // calendar advances one day per cell and calendarDate mirrors its time, so both must start
        // from the same Monday.
        calendar.time = firstDayOfLazyGrid

        var calendarDate = firstDayOfLazyGrid
        // Emits whole weeks while a row's first day is on or before the month's end, so the last
        // row is padded with days of the next month.
        while (calendarDate.time <= lastDateOfMonth.time) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (day in 1..7) {
                    // calendarDate sits at midnight, so a day is highlighted when its midnight
                    // lies in the selected range; a start at 00:00 includes its own day.
                    val backgroundColor = if (calendarDate.time >= selectedStart.time && calendarDate.time <= selectedEnd.time) {
                        Color(0xFF04A3FC)
                    } else {
                        Color.White
                    }
                    val currentDay = calendar.get(Calendar.DATE)
                    val wrappedDate =
                        Date(calendarDate.year, calendarDate.month, calendarDate.date)
                    // These vals are captured by the click lambda because calendarDate is a var
                    // reassigned after every cell, and a captured var would be read at its later
                    // value.
                    val wrappedDateEndTimeExculded =
                        Date(calendarDate.year, calendarDate.month, calendarDate.date, 23, 59, 59)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(height = (35.5f * U.ratio).dp)
                            .clickable(onClick = {
                                if (trigger.value == 0) {
                                    onSelected?.invoke(wrappedDate, wrappedDateEndTimeExculded, false)
                                } else {
                                    // If the clicked day ends after selectedStart, the range runs
                                    // from selectedStart to that day's end. Otherwise the ends
                                    // swap, so the start stays before the end. The flag is false
                                    // only on a first click.
                                    if (selectedStart < wrappedDateEndTimeExculded) {
                                        onSelected?.invoke(
                                            selectedStart,
                                            wrappedDateEndTimeExculded,
                                            true
                                        )
                                    } else {
                                        onSelected?.invoke(
                                            wrappedDateEndTimeExculded.let { Date(it.year, it.month, it.date) },
                                            selectedStart.let { Date(it.year, it.month, it.date, 23, 59, 59) },
                                            true
                                        )
                                    }
                                }
                                trigger.value = (trigger.value + 1) % 2
                            })
                            .background(color = backgroundColor),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "$currentDay",
                            color = if (calendarDate.time >= selectedStart.time && calendarDate.time <= selectedEnd.time) {
                                Color.White
                            } else {
                                // Padding days from the neighbouring months are drawn grey.
                                if (calendarDate.time >= firstDayOfMonth.time && calendarDate.time <= lastDateOfMonth.time) {
                                    Color(0xFF333333)
                                } else {
                                    Color(0xFFBBBBBB)
                                }
                            },
                            fontSize = (13 * U.ratio).sp,
                            fontWeight = if (calendarDate.de(selectedStart)) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                    // Calendar.add rolls across month and year ends, so the padding days continue
                    // correctly.
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    calendarDate = calendar.time
                }
            }
        }
    }
}

@Preview
@Composable
fun ReportDateRangePickerDateBoxPreview() {
    // Shows two grids, each given a one-day range, with each date printed above its grid.
    val startdt = dateOf(2023, 1, 1)
    val enddt = Date()
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = startdt.let { DateKit.datetimeYearMonthDateFormator.format(it) })
        com.fenvorio.applib.ui.widget.date.DatePickerDateBox(startdt, startdt)
        Text(text = enddt.let { DateKit.datetimeYearMonthDateFormator.format(it) })
        com.fenvorio.applib.ui.widget.date.DatePickerDateBox(enddt, enddt)
    }
}
