/*
 * Gets a wall post id in one of two ways. For an https uri with pulse and post path segments, it
 * takes the last segment. For a wall:detail colon string whose fifth field is false, it takes the
 * fourth field. Recognition and dispatch both depend on this id being non-null.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostDetailsDispatcher

class WallPostDeepLink(uri: Uri): DeepLink(uri) {
  companion object {
    fun isRecognized(uri: Uri) = postIdFromUri(uri) != null

    /**
     * Extracts the wall post id from the given [Uri]
     */
    fun postIdFromUri(uri: Uri): Long? = if (uri.scheme.equals("https", ignoreCase = true))
      uri.pathSegments.let {
        if (it.contains("pulse") && it.contains("post"))
          // For example, /pulse/post/42 gives 42, while a non-numeric last segment gives null.
          it.lastOrNull()?.toLongOrNull()
        else null
      }
    else uri.toString().split(":").let {
      if (it.size >= 6
          && it[0] == "wall"
          && it[1] == "detail"
          && it[4] == "false") it[3].toLongOrNull()
      else null
    }
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    WallPostDetailsDispatcher(fragment)
          .postId(postIdFromUri(uri)
              ?: return false)
          .dispatch()

    return true
  }
}
