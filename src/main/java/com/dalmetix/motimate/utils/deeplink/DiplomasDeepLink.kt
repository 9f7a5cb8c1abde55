/*
 * Recognizes links with both a "training" and a "diplomas" segment and passes the whole URI to
 * DiplomasDispatcher, always reporting success. These links are matched before course and training
 * links.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.today.DiplomasDispatcher

class DiplomasDeepLink(uri: Uri) : DeepLink(uri) {
    companion object {
        fun isRecognized(uri: Uri): Boolean {
            val segments = uri.pathSegments
            return segments.contains("training") && segments.contains("diplomas")
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        DiplomasDispatcher(fragment)
            .uri(uri)
            .dispatch()
        return true
    }
}
