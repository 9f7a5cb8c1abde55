/*
 * Recognizes links carrying an "external-auth-completed" path segment. It is the first type
 * checked when resolving a link, so this segment takes precedence over every other pattern.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Dispatching does nothing; the link only counts as handled.
 */
class ExternalAuthCompletedDeepLink(uri: Uri) : DeepLink(uri) {
    companion object {
        fun isRecognized(uri: Uri): Boolean = isExternalAuthCompletedPath(uri)

        private fun isExternalAuthCompletedPath(uri: Uri): Boolean {
            return uri.pathSegments.contains("external-auth-completed")
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        return true
    }
}
