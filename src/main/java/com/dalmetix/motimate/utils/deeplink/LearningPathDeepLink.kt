/*
 * Recognizes learning-path deep links and opens the item they name. A link counts if its string
 * starts with learning_path, or if its path has a learning-path or learning_paths segment and no
 * course or package segment. Pushes count if they carry an urn and the NEW_LEARNING_PATH key.
 * onDispatch gets a slug from slug() and hands it to LearningPathDispatcher, returning false when
 * no slug is found.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.extensions.isHttpOrHttps
import com.dalmetix.motimate.ui.dispatch.training.LearningPathDispatcher

class LearningPathDeepLink(uri: Uri) : DeepLink(uri) {
  companion object {
    private const val LEARNING_PATH_SCHEME = "learning_path"
    private const val LEARNING_PATH_PATH = "learning-path"
    private const val LEARNING_PATHS_PATH = "learning_paths"

    fun isRecognized(uri: Uri): Boolean {
      return isLearningPathScheme(uri) || isLearningPathPath(uri)
    }

    fun isRecognized(push: LoudPush): Boolean {
      return push.hasUrn && push.matchesKey("NEW_LEARNING_PATH")
    }

    /**
     * Parse the uri in order to find the slug of the item.
     */
    fun slug(uri: Uri?): String? {
      if (uri == null) {
        return null
      }
      if (isLearningPathScheme(uri)) {
        // the slug is the last ":"-separated part
        return uri.toString().split(":").lastOrNull()
      } else {
        val parts = (uri.toString().substringBefore('#').substringBefore('?').split("/"))
        val searchIdx = parts.indexOfFirst { it == LEARNING_PATH_PATH || it == LEARNING_PATHS_PATH }
        if (searchIdx < 0) {
          return null
        }
        //are there any extra params?
        if (searchIdx >= parts.size - 1) {
          return null
        }
        // A trailing slash leaves an empty segment after the marker, so the result is null rather
        // than an empty slug.
        return parts[searchIdx + 1].takeIf { it.isNotEmpty() }
      }
    }

    private fun containsLearningPathParts(path: String): Boolean {
      val parts = (path.split("/"))
      return (parts.contains(LEARNING_PATH_PATH) || parts.contains(LEARNING_PATHS_PATH))
          && !parts.contains("course") && !parts.contains("package") //do not handle another type in this handler
    }

    //check if the uri has a learning path structure in its path
    private fun isLearningPathPath(uri: Uri): Boolean {
      // For http(s) uris only the path is checked. For other uris, or when the path is null, the
      // whole uri string is checked.
      return uri.path?.let { if (uri.isHttpOrHttps()) containsLearningPathParts(it) else null }
          ?: containsLearningPathParts(uri.toString())
    }

    private fun isLearningPathScheme(uri: Uri): Boolean {
      return uri.toString().startsWith("$LEARNING_PATH_SCHEME")
    }
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    // The dispatcher is built before the slug is computed, but dispatch() only runs when a slug
    // exists; otherwise the method returns false.
    LearningPathDispatcher(
        fragment
    ).slug(
        slug(uri) ?: return false
    ).dispatch()
    return true
  }
}
