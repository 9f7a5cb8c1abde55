/*
 * Builds a lazy log message carrying the media player error's what and extra codes.
 */
package com.dalmetix.motimate.components.services

internal class MediaPlayerErrorMessage(private val what: Int, private val extra: Int) : () -> String {
    override fun invoke() = "Media player errored out: what=$what, extra=$extra"
}
