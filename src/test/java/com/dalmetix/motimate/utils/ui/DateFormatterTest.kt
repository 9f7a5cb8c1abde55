/*
 * Checks what the formatter's duration and dynamic texts read for dates a given number of minutes
 * before the current time.
 */
package com.dalmetix.motimate.utils.ui

import com.dalmetix.motimate.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DateFormatterTest : AppTest() {
    private val formatter = DateFormatter(RuntimeEnvironment.getApplication())

    /**
     * Shifts the current time back by whole minutes; ago(90) lies 5,400,000 ms earlier.
     */
    private fun ago(minutes: Long) = Date(System.currentTimeMillis() - minutes * 60_000)

    @Test
    fun durationTakesTheLargestWholeUnit() {
        assertEquals("1 minute", formatter.duration(Date()))
        // Ninety minutes is one and a half hours, and only the whole hour counts, so the text
        // reads one hour.
        assertEquals("1 hour", formatter.duration(ago(90)))
        // Thirteen days falls short of two weeks, so the whole-week count stays at one.
        assertEquals("1 week", formatter.duration(ago(13 * 24 * 60)))
    }

    @Test
    fun dynamicShowsNowForTheLastMinute() {
        assertEquals("Now", formatter.dynamic(Date()))
    }
}
