/*
 * Draws the top of a date picker: a navigation row that shows the displayed year and month between
 * four arrow buttons, and below it a row of weekday labels starting on Monday. The composable
 * keeps no state of its own. Each button copies currentMonth into a fresh Calendar, shifts it by
 * one year or one month, and hands the result to onCurrentMonthChange. The caller must store that
 * Date and pass it back as currentMonth for the title to change. Heights, paddings, icon sizes and
 * font sizes are scaled by U.ratio.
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
import com.fenvorio.applib.ui.U

import java.util.Calendar
import java.util.Date

/**
 * Only the year and month of currentMonth show in the title, but the whole instant, including day
 * and time, is carried into each shifted Date passed to the callback.
 */
@Composable
fun DatePickerWeekBar(
    currentMonth: Date,
    onCurrentMonthChange: (Date) -> Unit
) {
    Column(
        modifier = Modifier
            .background(Color.White)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Year / month navigation bar
        Row(
            modifier = Modifier
                .height((35.5f * U.ratio).dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.fillMaxHeight()
                    .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp)
                    .clickable {
                        // A new Calendar in the default time zone and locale is built on each
                        // click, so currentMonth itself is never mutated. Calendar.add keeps the
                        // day valid: going back a year from 29 February 2024 yields 28 February
                        // 2023.
                        val cd = Calendar.getInstance()
                        cd.time = currentMonth
                        cd.add(Calendar.YEAR, -1)
                        onCurrentMonthChange(cd.time)
                    },
                    contentAlignment = Alignment.Center) {
                    // The same drawable is rotated 180 degrees for the left-hand buttons; the
                    // right-hand buttons use it unrotated.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_date_picker_double_arrow),
                        modifier = Modifier
                            .size((13 * U.ratio).dp)
                            .rotate(180f),
                        contentDescription = "大左",
                        tint = Color(0xFF046CFC)
                    )
                }
                Box(modifier = Modifier.fillMaxHeight()
                    .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp)
                    .clickable {
                        // Month arithmetic rolls the year. January 2024 minus one month gives
                        // December 2023, and 31 March 2024 becomes 29 February 2024 because the
                        // day is clamped to the shorter month.
                        val cd = Calendar.getInstance()
                        cd.time = currentMonth
                        cd.add(Calendar.MONTH, -1)
                        onCurrentMonthChange(cd.time)
                    },
                    contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_date_picker_arrow),
                        modifier = Modifier
                            .size((13 * U.ratio).dp)
                            .rotate(180f),
                        contentDescription = "小左",
                        tint = Color(0xFF046CFC)
                    )
                }
            }
            // The title is formatted from currentMonth by DateKit.datetimeYearMonthFormator, so it
            // changes only when the caller passes a new Date in.
            Text(text = DateKit.datetimeYearMonthFormator.format(currentMonth),
                fontSize = (16 * U.ratio).sp,
                fontWeight = FontWeight.Bold, color = Color(0xFF333333))
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.fillMaxHeight()
                    .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp)
                    .clickable {
                        val cd = Calendar.getInstance()
                        cd.time = currentMonth
                        // This is the same clamping going forward: 31 January 2023 plus one month
                        // becomes 28 February 2023.
                        cd.add(Calendar.MONTH, 1)
                        onCurrentMonthChange(cd.time)
                    },
                    contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_date_picker_arrow),
                        modifier = Modifier
                            .size((13 * U.ratio).dp),
                        contentDescription = "小右",
                        tint = Color(0xFF046CFC)
                    )
                }
                Box(modifier = Modifier.fillMaxHeight()
                    .padding(horizontal = (15 * U.ratio).dp, vertical = 0.dp)
                    .clickable {
                        val cd = Calendar.getInstance()
                        cd.time = currentMonth
                        cd.add(Calendar.YEAR, 1)
                        onCurrentMonthChange(cd.time)
                    },
                    contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_date_picker_double_arrow),
                        modifier = Modifier
                            .size((13 * U.ratio).dp),
                        contentDescription = "大右",
                        tint = Color(0xFF046CFC)
                    )
                }
            }
        }

        // Weekday header
        Row (
            modifier = Modifier
                .height((36 * U.ratio).dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The seven labels are fixed, Monday first and Sunday last, and are not taken from the
            // Calendar's first day of week. SpaceAround gives each label an equal share of the row
            // width.
            listOf("一", "二", "三", "四", "五", "六", "日").forEach { name ->
                Text(text = name, fontSize = (11 * U.ratio).sp,
                    fontWeight = FontWeight.Bold, color = Color(0xFF333333))
            }
        }
    }
}


/**
 * The preview passes the current date and an empty callback, so clicking the arrows in the preview
 * never changes the shown month.
 */
@Preview(widthDp = 360)
@Composable
fun DatePickerWeekBarPreview() {
    DatePickerWeekBar(
        currentMonth = Date(),
    ) {

    }
}
