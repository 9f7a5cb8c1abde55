/*
 * Builds a lazy log message with a buffering percentage, so 40 gives "Buffering 40%".
 */
package com.dalmetix.motimate.components.services

internal class BufferingMessage(private val percent: Int) : () -> String {
    override fun invoke() = "Buffering $percent%"
}
