/*
 * Date helpers: day and minute arithmetic delegated to DateFormatter, a calendar-day difference,
 * and an after-comparison.
 */
package app.ext

import app.util2.DateFormatter
import java.text.SimpleDateFormat
import java.util.Date

fun Date.addDays(day: Int): Date {
    return DateFormatter.addDay(this, day)
}

fun Date.addMinutes(minutes: Int): Date {
    return DateFormatter.addMinute(this,minutes)
}

fun Date.daysBetween(other: Date): Int {
    // Formatting then parsing drops the time of day, so 23:00 and 01:00 the next day count as 1
    // day apart; the result is negative when other is earlier.
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    val day1 = sdf.format(this)
    val day2 = sdf.format(other)

    val d1 = sdf.parse(day1) ?: this
    val d2 = sdf.parse(day2) ?: other

    return ((d2.time - d1.time) / (1000 * 3600 * 24)).toInt()
}

fun Date.isAfter(dateToCompare: Date): Boolean {
    return this.compareTo(dateToCompare) > 0
}
