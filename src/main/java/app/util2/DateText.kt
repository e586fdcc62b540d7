package app.util2

import java.util.Date

/** Reads a date stored as text by DateFormatter; null when it is none of its forms. */
fun String?.toDate(): Date? = if (this == null) null else DateFormatter.parse(this)
