/*
 * Renders a month picker: a header row steps a remembered year back or forward, and a
 * four-by-three grid below it lists that year's twelve months. The year is held in a state value
 * as January 1 of that year. Each arrow click rewrites it through Calendar, which recomposes the
 * grid for the new year. Tapping a month passes its first day and its last day at 23:59:59 to
 * onSelected. A preview builds the current month's range the same way and shows it beside the
 * picker.
 */
package com.fenvorio.applib.ui.widget.date

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenvorio.applib.DateKit
import com.fenvorio.applib.R
import com.fenvorio.applib.de
import com.fenvorio.applib.ui.U

import java.util.Calendar
import java.util.Date

/**
 * 日期选择： 月选择
 */
@Composable
fun DatePickerMonthBox(selectedStart: Date, selectedEnd: Date, onSelected: (Date, Date) -> Unit) {
    val now = Date()
    // Midnight on the first of the current month. Months whose first day falls strictly before it
    // are drawn grey, so the current month itself is not grey.
    val currentMonth = Date(now.year, now.month, 1)
    // remember has no key, so the starting year is taken from selectedStart only on first
    // composition. Later changes to selectedStart don't move the shown year.
    val year = remember { mutableStateOf(Date(selectedStart.year, 0, 1)) }
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Header row: SpaceBetween puts the arrows at either end and leaves the year label centred
        // between them.
        Row(
            modifier = Modifier
                .height((35.5f * U.ratio).dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // <<
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        horizontal = (15f * U.ratio).dp,
                        vertical = 0.dp
                    )
                    .clickable {
                        // Adding to YEAR keeps the month and day, so January 1 stays January 1,
                        // one year earlier. Assigning the state triggers recomposition of the
                        // header and grid.
                        val calendar = Calendar.getInstance()
                        calendar.time = year.value
                        calendar.add(Calendar.YEAR, -1)
                        year.value = calendar.time
                    }, contentAlignment = Alignment.Center) {
                    val img = painterResource(R.drawable.ic_date_picker_double_arrow)
                    // The shared double-arrow icon is turned 180 degrees so it points left; the
                    // right arrow uses the same icon unrotated.
                    Icon(
                        painter = img, contentDescription = "大左",
                        modifier = Modifier
                            .size((13f * U.ratio).dp)
                            .rotate(degrees = 180f),
                        tint = Color(0xFF046CFC)
                    )
                }
            }
            // 年
            val yearText = DateKit.datetimeYearFormator.format(year.value)
            Text(
                text = yearText,
                color = Color(0xFF333333),
                fontSize = (16 * U.ratio).sp,
                fontWeight = FontWeight.Bold
            )
            // >>
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        horizontal = (15f * U.ratio).dp,
                        vertical = 0.dp
                    )
                    .clickable {
                        // Same as the left arrow, but one year forward.
                        val calendar = Calendar.getInstance()
                        calendar.time = year.value
                        calendar.add(Calendar.YEAR, 1)
                        year.value = calendar.time
                    }, contentAlignment = Alignment.Center) {
                    val img = painterResource(R.drawable.ic_date_picker_double_arrow)
                    Icon(
                        painter = img, contentDescription = "大右",
                        modifier = Modifier.size((13f * U.ratio).dp),
                        tint = Color(0xFF046CFC)
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .padding((15f * U.ratio).dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // One Calendar walks the whole grid. It starts at January of the shown year and is
            // advanced after each cell, so zero-based cell row*3+col shows zero-based month
            // row*3+col.
            val month = Calendar.getInstance()
            month.time = year.value
            repeat(4) { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    repeat(3) {
                        // Copied per cell before the Calendar advances, so each click handler and
                        // colour check keeps its own month instead of the Calendar's later value.
                        val date = month.time
                        Box(
                            modifier = Modifier
                                .padding((5 * U.ratio).dp)
                                .size((110 * U.ratio).dp, (50 * U.ratio).dp)
                                .background(if (date.de(selectedStart)) Color(0xFF04A3FC) else Color.Transparent)
                                .clickable {
                                    // Last day is the first of the month plus one month, minus one
                                    // day. For a 30-day month this lands on the 30th, and the
                                    // range end becomes that day at 23:59:59. The start is date
                                    // itself, the first of the month at midnight.
                                    val calendar = Calendar.getInstance()
                                    calendar.time = Date(date.year, date.month, 1)
                                    calendar.add(Calendar.MONTH, 1)
                                    calendar.add(Calendar.DATE, -1)
                                    val days = calendar.time
                                    onSelected.invoke(
                                        date,
                                        Date(days.year, days.month, days.date, 23, 59, 59)
                                    )
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            val monthText = DateKit.datetimeMonthFormator.format(date)
                            // When date.de(selectedStart) holds, the cell gets white text over its
                            // blue background. Otherwise past months are grey and the rest are
                            // dark.
                            val color = if (date.de(selectedStart)) Color.White else if (date.before(currentMonth)) Color(
                                0xFFBBBBBB
                            ) else Color(0xFF333333)
                            Text(
                                text = monthText,
                                color = color,
                                fontSize = (14 * U.ratio).sp
                            )
                        }
                        // Must stay after the cell is built; advancing before reading month.time
                        // would shift every cell by one month.
                        month.add(Calendar.MONTH, 1)
                    }
                }
            }
        }
    }
}

/**
 * Preview only: shows the current month's start and end as text above the picker, with a callback
 * that ignores the selection.
 */
@Preview
@Composable
fun DatePickerMonthBoxPreview() {
    val now = Date()
    val today = Date(now.year, now.month, now.date)
    val monthStart = Date(today.year, today.month, 1)

    // Same end-of-month arithmetic as the picker's click handler, so the two labels show the range
    // a click on this month would produce. In a 31-day month the end is the 31st at 23:59:59.
    val calendar = Calendar.getInstance()
    calendar.time = Date(today.year, today.month, 1)
    calendar.add(Calendar.MONTH, 1)
    calendar.add(Calendar.DATE, -1)
    val dayEnter = calendar.time
    val monthEnd = Date(dayEnter.year, dayEnter.month, dayEnter.date, 23, 59, 59)

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = DateKit.datetimeFormator.format(monthStart))
        Text(text = DateKit.datetimeFormator.format(monthEnd))
        DatePickerMonthBox(monthStart, monthEnd) { _, _ ->

        }
    }
}
