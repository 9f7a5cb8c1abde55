/*
 * Handles colon-separated links of the form wall:detail:x:postId:comment:commentId, where the
 * fifth field may be comment or true, and opens the post details at that comment. Each id is
 * parsed on its own, and a missing or non-numeric id makes onDispatch return false.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostDetailsDispatcher

class WallPostCommentDeepLink(uri: Uri): DeepLink(uri) {
  companion object {
    fun isRecognized(uri: Uri): Boolean = uri.toString().split(":").let {
      it.size >= 6
          && it[0] == "wall"
          && it[1] == "detail"
          && (it[4] == "comment" || it[4] == "true")
    }
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    WallPostDetailsDispatcher(fragment)
        .postId(postId(uri)
            ?: return false)
        .commentId(commentId(uri)
            ?: return false)
        .dispatch()

    return true
  }

  fun postId(uri: Uri): Long? =
      try { uri.toString().split(":")[3].toLong() } catch (e: Throwable) { null }

  fun commentId(uri: Uri): Long? =
      try { uri.toString().split(":")[5].toLong() } catch (e: Throwable) { null }
}
