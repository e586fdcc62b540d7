/*
 * Date extensions that hand the date to DateFormatter for date, time or combined date-time text.
 */
package app.ext

import app.util2.DateFormatter
import java.util.Date

fun Date.formatDate(): String {
    return DateFormatter.formatDate(this)
}

fun Date.formatTime(): String {
    return DateFormatter.formatTime(this)
}

fun Date.formatDateTime(): String {
    return DateFormatter.formatDateTime(this)
}
