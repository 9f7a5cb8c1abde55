/*
 * Builds a lazy log message naming the Uri whose data source setup failed.
 */
package com.dalmetix.motimate.components.services

import android.net.Uri

internal class PreparePlaybackFailureMessage(private val uri: Uri) : () -> String {
    override fun invoke() = "Failed setting up data source for $uri"
}
