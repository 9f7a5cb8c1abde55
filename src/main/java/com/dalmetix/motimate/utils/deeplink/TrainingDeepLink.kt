/*
 * Routes uris whose path segments include both training and my, or include my-training, to the
 * training screen through TrainingDispatcher. Segment order is not checked, and dispatch always
 * reports success.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.TrainingDispatcher

class TrainingDeepLink(uri: Uri): DeepLink(uri) {
  companion object {
    fun isRecognized(uri: Uri) = isTrainingPath(uri)

    private fun isTrainingPath(uri: Uri) = uri.pathSegments.let {
      (it.contains("training") && it.contains("my")) || it.contains("my-training")
    }
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    TrainingDispatcher().dispatch()

    return true
  }
}
