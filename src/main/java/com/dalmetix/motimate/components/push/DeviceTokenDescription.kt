/*
 * Builds a description string that quotes the stored device token between backticks each time it
 * is invoked.
 */
package com.dalmetix.motimate.components.push

internal class DeviceTokenDescription(
    private val deviceToken: String
) : () -> String {

    override fun invoke(): String = "Device token `$deviceToken`"
}
