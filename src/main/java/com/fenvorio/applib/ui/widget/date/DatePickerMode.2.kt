/*
 * Lists the date-picking modes, pairing each display title with a composable box that takes a
 * begin–end range and reports the chosen range and an isOneBox flag through determine.
 */
package com.fenvorio.applib.ui.widget.date

import androidx.compose.runtime.Composable
import java.util.Date

enum class DatePickerMode(val title:String ,val box:@Composable ((begin: Date, end:Date, determine:(begin: Date, end:Date, isOneBox: Boolean)->Unit)->Unit)) {
    DateMode("按日选择", { begin, end, determine -> DateBox(begin, end, determine) }),
    WeekMode("按周选择", { begin, end, determine -> WeekBox(begin, end, determine) }),
    MonthMode("按月选择", { begin, end, determine -> MonthBox(begin, end, determine) }),
}
