package com.fenvorio.applib

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shared date formats: the OSS path parts (yyyyMMdd, yyyyMM) and the texts of the date pickers
 * and charts.
 */
object DateKit {
    val yyyyMMddFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    val yyyyMMFormat = SimpleDateFormat("yyyyMM", Locale.US)
    val datetimeFormator = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val datetimeYearMonthDateFormator = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val datetimeYearMonthFormator = SimpleDateFormat("yyyy年M月", Locale.getDefault())
    val datetimeYearFormator = SimpleDateFormat("yyyy年", Locale.getDefault())
    val datetimeMonthFormator = SimpleDateFormat("M月", Locale.getDefault())
    val datetimeMonthDayFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
}

/**
 * Midnight of the given day; month counts from 1.
 */
fun dateOf(year: Int, month: Int, day: Int): Date =
    Calendar.getInstance().apply {
        clear()
        set(year, month - 1, day)
    }.time

/**
 * Whether both dates fall on the same calendar day.
 */
fun Date.de(other: Date): Boolean {
    val one = Calendar.getInstance().apply { time = this@de }
    val two = Calendar.getInstance().apply { time = other }
    return one.get(Calendar.YEAR) == two.get(Calendar.YEAR) &&
        one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR)
}
