/*
 * Routes any uri whose path has exactly one segment to the today screen through TodayDispatcher,
 * and always reports success.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.TodayDispatcher

class TodayDeepLink(uri: Uri): DeepLink(uri) {
  companion object {
    fun isRecognized(uri: Uri) = isTodayPath(uri)
    private fun isTodayPath(uri: Uri) = uri.pathSegments.size == 1
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    TodayDispatcher().dispatch()

    return true
  }
}
