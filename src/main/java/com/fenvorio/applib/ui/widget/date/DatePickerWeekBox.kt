/*
 * Draws a month as a grid of week rows so the user can pick a week-long date range, using
 * java.util.Calendar arithmetic. A remembered month value is passed to DatePickerWeekBar, and its
 * callback replaces that value, which recomposes the grid. From that month the code finds the
 * first and last moments of the month, steps back to the start of the week holding the first day,
 * and emits seven-cell rows until it passes the month end. Tapping a row reports that row's start
 * at midnight and its end at 23:59:59 through onSelected. A preview builds two such ranges with
 * the same steps.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenvorio.applib.DateKit
import com.fenvorio.applib.dateOf
import com.fenvorio.applib.de
import com.fenvorio.applib.ui.U
import java.util.Calendar
import java.util.Date

@Composable
fun DatePickerWeekBox(selectedStart: Date, selectedEnd: Date, onSelected: (Date, Date) -> Unit) {
    // remember has no keys, so the shown month comes from selectedStart only on first composition,
    // and later changes to selectedStart do not move it. Year and month are read and fed back
    // through the deprecated Date constructor, so its 1900 year offset and zero-based month cancel
    // out.
    var currentMonth by remember { mutableStateOf(Date(selectedStart.year, selectedStart.month, 1))  }

    Column(
        modifier = Modifier
            .background(Color.White)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DatePickerWeekBar(currentMonth) {
            currentMonth = it
        }

        val cals = Calendar.getInstance()
        val cals2 = Calendar.getInstance()

        val monthStart = currentMonth
        // The last day of the month at 23:59:59 is the first day plus one month minus one day. For
        // example, 1 March 2024 minus one day gives 29 February 2024.
        val monthEnd = run {
            val cals = Calendar.getInstance()
            val currentMonth = currentMonth
            cals.setTime(Date(currentMonth.year, currentMonth.month, 1))
            cals.add(Calendar.MONTH, 1)
            cals.add(Calendar.DATE, -1)
            cals.time.let { Date(it.year, it.month, it.date, 23, 59, 59) }
        }

        cals.setTime(monthStart)
        cals2.setTime(monthStart)
        // Moves back to the Sunday on or before monthStart. With SUNDAY(1) and monthStart on a
        // Wednesday(4), this shifts by 1-4 = -3 days.
        cals.add(Calendar.DATE, Calendar.SUNDAY - cals.get(Calendar.DAY_OF_WEEK))
        // cals2 makes the same move so it can be checked against monthStart below without
        // disturbing cals.
        cals2.add(Calendar.DATE, Calendar.SUNDAY - cals2.get(Calendar.DAY_OF_WEEK))

        // First shown day: start of the week that contains the first day of the month
        var weekStart = 
            if (!de(monthStart, cals2.time)) {
                // From the Sunday found above, this branch steps one day forward, and the other
                // branch steps six days back to the Monday before that Sunday. With monthStart on
                // a Wednesday, +1 lands on the Monday two days earlier.
                cals.add(Calendar.DATE, 1)
                cals.time
            } else {
                cals.add(Calendar.DATE, -6)
                cals.time
            }

        // From here weekStart is the cursor for each shown day and is kept equal to cals.time, so
        // the day number read from cals matches the day being coloured.
        cals.time = weekStart

        // Rows continue while the next row's first day is not after the month end, so the last row
        // may spill into the next month.
        while (weekStart.time <= monthEnd.time) {
            // This copies the row's first day at midnight before the inner loop moves weekStart,
            // so the click handler reports this row and not a later one.
            var newWeekStart =
                weekStart.let { Date(it.year, it.month, it.date) }

            val weekEndCals = Calendar.getInstance()

            val week = Calendar.getInstance()
            week.setTime(weekStart)
            // This repeats the week-start arithmetic for this row's first day. Adding six days to
            // the result gives the row's last day, which is set to 23:59:59 below.
            week.add(Calendar.DATE, Calendar.SUNDAY -  week.get(Calendar.DAY_OF_WEEK))

            var sunday = 
                if (!de(weekStart, week.time)) {
                    week.add(Calendar.DATE, 1)
                    week.time
                } else {
                    week.add(Calendar.DATE, -6)
                    week.time
                }

            weekEndCals.setTime(sunday)
            weekEndCals.add(Calendar.DATE, 6)

            val newWeekEnd = weekEndCals.time.let { Date(it.year, it.month, it.date, 23, 59, 59) }

            Row(
                modifier = Modifier
                    .clickable {
                        onSelected(newWeekStart, newWeekEnd)
                    }
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (i in 1 until 8) {
                    // A day inside the selected range, bounds included, gets a filled background.
                    // Otherwise, days in the shown month use dark text and spill-over days use
                    // light grey.
                    val bgColor = if (weekStart.time >= selectedStart.time && weekStart.time <= selectedEnd.time) Color(0xFF04A3FC)
                        else Color.White
                    val textColor = if (weekStart.time >= selectedStart.time && weekStart.time <= selectedEnd.time) Color.White
                        else if (weekStart.time >= monthStart.time && weekStart.time <= monthEnd.time) Color(0xFF333333)
                        else Color(0xFFBBBBBB)
                    val text = cals.get(Calendar.DATE)

                    Box(
                        modifier = Modifier
                            .background(bgColor)
                            .weight(1f)
                            .height((35.5f * U.ratio).dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = text.toString(),
                            color = textColor,
                            fontSize = (13 * U.ratio).sp
                        )
                    }

                    // Advancing after drawing leaves weekStart on the next row's first day once
                    // seven cells are done, and the outer loop test then uses that value.
                    cals.add(Calendar.DATE, 1)
                    weekStart = cals.time
                }
            }
        }
    }
}

@Preview
@Composable
fun DatePickerWeekBoxPreview() {
    // This builds the current week's range with the same steps the grid uses, to preview a
    // selection around today.
    var now = Date()
    var weekStart = now.let { Date(it.year, it.month, it.date) }

    val weekEnd = run {
        val cals = Calendar.getInstance()
        run {
            val cals2 = Calendar.getInstance()
            cals2.setTime(weekStart)
            cals2.add(Calendar.DATE, Calendar.SUNDAY - cals2.get(Calendar.DAY_OF_WEEK))

            weekStart = 
                if (!de(weekStart, cals2.time)) {
                    cals2.add(Calendar.DATE, 1)
                    cals2.time
                } else {
                    cals2.add(Calendar.DATE, -6)
                    cals2.time
                }

            cals.setTime(weekStart)
            cals.add(Calendar.DATE, 6)

            cals.time
        }.let { Date(it.year, it.month, it.date, 23, 59, 59) }
    }

    // A second range from a fixed date, computed the same way, feeds a second picker showing that
    // date's month.
    var weekStart2 = dateOf(2023, 1, 1)

    val weekEnd2 = run {
        val cals = Calendar.getInstance()
        run {
            val cals2 = Calendar.getInstance()
            cals2.setTime(weekStart2)
            cals2.add(Calendar.DATE, Calendar.SUNDAY - cals2.get(Calendar.DAY_OF_WEEK))

            weekStart2 = 
                if (!de(weekStart2, cals2.time)) {
                    cals2.add(Calendar.DATE, 1)
                    cals2.time
                } else {
                    cals2.add(Calendar.DATE, -6)
                    cals2.time
                }

            cals.setTime(weekStart2)
            cals.add(Calendar.DATE, 6)

            cals.time
        }.let { Date(it.year, it.month, it.date, 23, 59, 59) }
    }

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each range's bounds are printed above its picker. The callbacks do nothing, so taps
        // change nothing in the preview.
        Text(DateKit.datetimeFormator.format(weekStart))
        Text(DateKit.datetimeFormator.format(weekEnd))

        DatePickerWeekBox(weekStart, weekEnd) { _, _ ->
            
        }

        Text(DateKit.datetimeFormator.format(weekStart2))
        Text(DateKit.datetimeFormator.format(weekEnd2))

        DatePickerWeekBox(weekStart2, weekEnd2) { _, _ ->

        }
    }
}
