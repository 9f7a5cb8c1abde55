package com.dalmetix.motimate.utils.ui

import android.content.Context
import android.text.format.DateUtils
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.toPlural
import com.dalmetix.motimate.extensions.toString
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

/**
 * Every instance shares the companion's providers, so replacing one changes the output of all
 * formatters.
 */
class DateFormatter(private val context: Context) {

    // ----------------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------------

    /**
     * Converts [date] to a string relative to the current time.
     *
     * Less than a minute away (with [useNow]) gives "now", 1 to 6 days away gives a relative
     * date with time (when [includeTime] is true), anything else gives a relative date without time.
     *
     * @param date The date to be represented.
     * @param useNow Whether [date] should be presented as "Now" (for ex: when it just occurred).
     * @param includeTime Whether time should be shown.
     *
     * @return A friendly string representation of [date].
     */
    fun dynamic(date: Date?, useNow: Boolean = true, includeTime: Boolean = true): String? {
        if (date == null) return null

        val time = date.time
        // Taking the absolute value treats past and future alike, so 3 days ago and 3 days ahead
        // both format as a relative date with time.
        val timeAbs = abs(System.currentTimeMillis() - time)
        try {
            return when {
                // When useNow is false, a date under a minute away has toDays equal to 0 and falls
                // to the else branch, giving a relative date without time.
                TimeUnit.MILLISECONDS.toMinutes(timeAbs) < 1 && useNow -> stringProvider.now(context)
                // Only 1 to 6 whole days keep the time. The same day (for example 5 hours away)
                // and 7 or more days drop it.
                TimeUnit.MILLISECONDS.toDays(timeAbs) in 1..6 -> dynamicDate(date, includeTime)
                else -> dynamicDate(date, false)
            }
        } catch (throwable: Throwable) {
            // Fall back to an absolute date when relative formatting fails
            return absolute(date, true, includeTime)
        }
    }

    /**
     * Formats [date] as a medium date with short time when [includeYear] and [includeTime] are true,
     * as a medium date when only [includeYear] is true, or otherwise as a localized day and month,
     * followed by the time when [includeTime] is true.
     *
     * @param date The date to be presented.
     * @param includeYear Whether year should be shown.
     * @param includeTime Whether time should be shown.
     *
     * @return A friendly string representation of [date].
     */
    fun absolute(date: Date?, includeYear: Boolean = true, includeTime: Boolean = true): String? {
        if (date == null) return null

        return when {
            includeYear && includeTime -> formatProvider.absoluteDateTime(context, date)

            includeYear -> formatProvider.absoluteDate(context, date)

            else -> {
                // Skeleton for getBestDateTimePattern, which reorders day and abbreviated month to
                // suit the locale.
                val formatTemplate = StringBuilder().apply {
                    append("dMMM")

                    if (includeYear) append("yyyy")
                }

                // Fixed pattern used only when the format provider returns null for the skeleton.
                val localizedFormat = StringBuilder()
                    .apply {
                        append("dd MMM")

                        if (includeYear) append(" yyyy")
                    }
                    .toString()

                StringBuilder()
                    .apply {
                        append(formatProvider.date(context, date, formatProvider.format(formatTemplate.toString()) ?: localizedFormat))

                        // The time follows the date after a comma, for example "12 Mar, 14:05".
                        if (includeTime) append(", ").append(formatProvider.absoluteTime(context, date))
                    }
                    .toString()
            }
        }
    }

    /**
     * Converts the distance between [date] and now to a string representing a duration:
     * minutes (at least 1), hours, days, weeks (up to 5) or months.
     *
     * @param date The date to be represented.
     *
     * @return A friendly string representation of [date].
     */
    fun duration(date: Date?): String? {
        if (date == null) return null

        val time = date.time
        val timeAbs = abs(System.currentTimeMillis() - time)

        // Clamped to at least 1, so a date under a minute away reads as 1 minute instead of 0.
        val minutes = max(1, TimeUnit.MILLISECONDS.toMinutes(timeAbs).toInt())
        val hours = TimeUnit.MILLISECONDS.toHours(timeAbs).toInt()
        val days = TimeUnit.MILLISECONDS.toDays(timeAbs).toInt()
        // Integer division truncates, so 13 days gives 1 week.
        val weeks = days / 7

        if (minutes < 60)
            return stringProvider.minutes(context, minutes)
        else if (hours < 24)
            return stringProvider.hours(context, hours)
        else if (days < 7)
            return stringProvider.days(context, days)
        else if (weeks <= 5)
            return stringProvider.weeks(context, weeks)
        else {
            val now = Date()
            // Start and end are ordered so the loop always counts forward, whichever side of now
            // the date falls on.
            val start = if (date.before(now)) date else now
            val end = if (date.before(now)) now else date

            // Uses the default time zone and locale, so month lengths follow the device calendar.
            val calendar = Calendar.getInstance()
            calendar.time = start

            var playtimeMonths = 0
            // Counts whole calendar months, rounding any leftover part up. For example, 45 days
            // from Jan 1 passes Feb 1 and then Mar 1, giving 2.
            while (calendar.time.before(end)) {
                calendar.add(Calendar.MONTH, 1)
                playtimeMonths++
            }

            // The count reported is never below 1.
            return stringProvider.months(context, max(1, playtimeMonths))
        }
    }

    // ----------------------------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------------------------

    private fun dynamicDate(date: Date, includeTime: Boolean): String {
        return if (includeTime) formatProvider.relativeDateTime(context, date)
        else formatProvider.relativeDate(context, date)
    }

    // ----------------------------------------------------------------------------
    // Public interfaces
    // ----------------------------------------------------------------------------

    interface StringProvider {
        fun now(context: Context): String
        fun minutes(context: Context, count: Int): String
        fun hours(context: Context, count: Int): String
        fun days(context: Context, count: Int): String
        fun weeks(context: Context, count: Int): String
        fun months(context: Context, count: Int): String
    }

    interface FormatProvider {
        fun relativeDate(context: Context, date: Date): String
        fun relativeDateTime(context: Context, date: Date): String
        fun absoluteDate(context: Context, date: Date): String
        fun absoluteDateTime(context: Context, date: Date): String
        fun absoluteTime(context: Context, date: Date): String
        fun date(context: Context, date: Date, format: String): String
        fun format(desired: String): String?
    }

    private class DefaultStringProvider : StringProvider {

        override fun now(context: Context) = R.string.date_time_now.toString(context)
        override fun minutes(context: Context, count: Int) = R.plurals.timeMinutes.toPlural(context, count, count)
        override fun hours(context: Context, count: Int) = R.plurals.timeHours.toPlural(context, count, count)
        override fun days(context: Context, count: Int) = R.plurals.timeDays.toPlural(context, count, count)
        override fun weeks(context: Context, count: Int) = R.plurals.timeWeeks.toPlural(context, count, count)
        override fun months(context: Context, count: Int) = R.plurals.timeMonths.toPlural(context, count, count)

    }

    private class DefaultFormatProvider : FormatProvider {

        override fun relativeDate(context: Context, date: Date): String {
            // The resolution is one minute, and flags 0 uses the platform's default relative
            // wording, such as "2 days ago".
            return DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, 0).toString()
        }

        override fun relativeDateTime(context: Context, date: Date): String {
            // Spans beyond the one-week transition resolution show an absolute date instead of a
            // relative one. FORMAT_ABBREV_TIME shortens the time part.
            return DateUtils.getRelativeDateTimeString(context, date.time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_TIME).toString()
        }

        override fun absoluteDate(context: Context, date: Date): String {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)
        }

        override fun absoluteDateTime(context: Context, date: Date): String {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
        }

        override fun absoluteTime(context: Context, date: Date): String {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
        }

        /**
         * A new SimpleDateFormat is built on every call with the default locale.
         */
        override fun date(context: Context, date: Date, format: String): String =
                SimpleDateFormat(format, Locale.getDefault()).format(date)

        override fun format(desired: String): String? {
            // Returns the locale's best pattern for the skeleton. The nullable type lets absolute
            // fall back to its fixed pattern.
            return android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), desired)
        }

    }

    // ----------------------------------------------------------------------------
    // Companion
    // ----------------------------------------------------------------------------

    companion object {
        /**
         * Takes effect for all DateFormatter instances, including ones already created.
         */
        fun assignStringProvider(provider: StringProvider) {
            stringProvider = provider
        }

        fun assignFormatProvider(provider: FormatProvider) {
            formatProvider = provider
        }

        // Private fields
        private var stringProvider: StringProvider = DefaultStringProvider()
        /**
         * The defaults stay in use until an assign method replaces them.
         */
        private var formatProvider: FormatProvider = DefaultFormatProvider()
    }

}
