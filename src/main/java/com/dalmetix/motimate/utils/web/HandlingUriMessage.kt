/*
 * Builds a log line holding the uri's string form when invoked.
 */
package com.dalmetix.motimate.utils.web

import android.net.Uri

internal class HandlingUriMessage(private val uri: Uri): () -> String {

    override fun invoke() = "Handling uri $uri"

}
