/*
 * Builds text only when invoked, showing delta in whole seconds; integer division makes 90500 read
 * 90s.
 */
package com.dalmetix.motimate.ui.activities.main

private class IgnoredRecommendedUpdateMessage(private val delta: Long) : () -> String {

    override fun invoke() = "Ignoring recommended update because last was shown ${delta / 1000}s ago"
}
