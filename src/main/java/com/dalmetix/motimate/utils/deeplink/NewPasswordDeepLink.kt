/*
 * Recognizes password-reset links and passes the token from the uri path to NewPasswordDispatcher.
 * The base class is told the uri is sensitive, and login is not required.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.login.NewPasswordDispatcher

class NewPasswordDeepLink(uri: Uri): DeepLink(uri, isUriSensitive = true) {
  companion object {
    private const val RESET_PASSWORD_PATH = "reset_password"

    fun isRecognized(uri: Uri) = isTrainingSchemeReset(uri) || isHttpSchemeReset(uri)

    fun token(uri: Uri): String? =
        when {
          // In the two-segment form, the segments [reset_password, abc] give the token abc.
          isTrainingSchemeReset(uri) -> uri.pathSegments[1]
          // Otherwise the last segment is the token, so /password/new/abc gives abc.
          isHttpSchemeReset(uri) -> uri.pathSegments.last()
          else -> null
        }

    private fun isTrainingSchemeReset(uri: Uri) =
        uri.pathSegments.size == 2 && uri.pathSegments.contains(RESET_PASSWORD_PATH)

    private fun isHttpSchemeReset(uri: Uri) =
      uri.pathSegments.let { path ->
        (path.contains("password") && path.contains("new"))
          || path.contains("new_password")
      }
  }

  override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
    NewPasswordDispatcher(fragment).token(token(uri) ?: return false).dispatch()
    return true
  }

  override var isLoginRequired: Boolean = false
}
