package com.dalmetix.motimate.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/* -------------------------------------------------------------------------- */
// MARK: - Methods
/* -------------------------------------------------------------------------- */

/**
 * Splits this date into its day, month and year parts.
 *
 * @return The [DateComponents] of this date. The month is zero-based, as in [Calendar.MONTH].
 */
fun Date.components(): DateComponents = Calendar.getInstance().let { calendar ->
    calendar.time = this

    // Calendar.DATE is the day of the month. The month stays zero-based, so January is 0. Fields
    // follow the default time zone and locale.
    DateComponents(
        day = calendar.get(Calendar.DATE),
        month = calendar.get(Calendar.MONTH),
        year = calendar.get(Calendar.YEAR),
    )
}

/* -------------------------------------------------------------------------- */
// MARK: - Converters
/* -------------------------------------------------------------------------- */

/**
 * The ISO time string representing the date value in the ISO8601 format.
 */
fun Date.toISO8601TimeString(): String {
    // A new formatter is built on each call because SimpleDateFormat instances are not safe to
    // share across threads. The Z pattern writes the offset without a colon, e.g. +0100.
    val formatter = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ssZ",
        Locale.US
    )
    // Formatting in the device time zone makes the offset match local wall time.
    formatter.timeZone = TimeZone.getDefault()
    return formatter.format(this)
}

/**
 * A filename-safe string representation of this Date object.
 *
 * This extension converts the Date object to a string format that is suitable for use as part of a filename.
 * It ensures that there are no characters in the output string that would have a special meaning in a filesystem.
 *
 * The format used is "yyyyMMdd_HHmmss", which provides a human-readable format while maintaining chronological sorting capabilities when used in filenames.
 *
 * @return A string representation of this Date object that is safe to use in filenames.
 *
 * @example
 * val date = Date()
 * val filenameSafeString = date.toFilenameSafeString()
 */
fun Date.toFilenameSafeString(): String {
    // Zero-padded fields make string order match time order within one time zone. The underscore
    // keeps out ':' and spaces.
    val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    formatter.timeZone = TimeZone.getDefault()
    return formatter.format(this)
}

/* -------------------------------------------------------------------------- */
