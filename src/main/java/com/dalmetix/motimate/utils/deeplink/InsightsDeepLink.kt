/*
 * Recognizes any link with an "insights" path segment and forwards the whole URI to
 * InsightsDispatcher, always reporting the link as handled. Document links are matched before it.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.today.InsightsDispatcher

class InsightsDeepLink(uri: Uri) : DeepLink(uri) {
    companion object {
        fun isRecognized(uri: Uri): Boolean = isInsightsPath(uri)

        private fun isInsightsPath(uri: Uri): Boolean {
            return uri.pathSegments.contains("insights")
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        InsightsDispatcher(fragment)
            .uri(uri)
            .dispatch()
        return true
    }
}
