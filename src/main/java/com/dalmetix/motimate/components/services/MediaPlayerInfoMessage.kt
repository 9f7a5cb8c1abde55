/*
 * Builds a lazy log message with the media player info what and extra codes.
 */
package com.dalmetix.motimate.components.services

internal class MediaPlayerInfoMessage(private val what: Int, private val extra: Int) : () -> String {
    override fun invoke() = "Media player info: what=$what, extra=$extra"
}
