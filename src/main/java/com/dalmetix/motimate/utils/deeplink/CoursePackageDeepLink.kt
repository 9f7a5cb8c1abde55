/*
 * Recognizes course package links in two ways: the string starts with "course_package" once the
 * server scheme is removed, or the path has "package" beside "training" or "discover". Dispatch
 * passes the derived slug as the package URN. The string overload of slug parses first and returns
 * the raw text when parsing throws, so it never fails. Dispatch always reports the link as
 * handled.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.extensions.isHttps
import com.dalmetix.motimate.extensions.removeServerPrefix
import com.dalmetix.motimate.extensions.removeServerScheme
import com.dalmetix.motimate.ui.dispatch.training.CoursePackageDispatcher

class CoursePackageDeepLink(uri: Uri) : DeepLink(uri) {

    companion object {
        fun isRecognized(uri: Uri): Boolean {
            return isPackagePrefix(uri) || isPackagePath(uri)
        }

        /**
         * For https links the slug is the last path segment, otherwise the URN without server scheme and prefix.
         */
        fun slug(uri: Uri): String {
            return if (uri.isHttps()) {
                // An https link with no path segments uses the whole URI string as its slug.
                uri.lastPathSegment ?: uri.toString()
            } else {
                val withoutScheme = uri.toString().removeServerScheme()
                val withoutPrefix = withoutScheme.removeServerPrefix()

                withoutPrefix
            }
        }

        fun slug(rawUrn: String): String {
            return runCatching {
                val uri = Uri.parse(rawUrn)

                slug(uri)
            }.getOrDefault(rawUrn)
        }

        private fun isPackagePrefix(uri: Uri): Boolean = uri.toString().removeServerScheme().startsWith("course_package")

        private fun isPackagePath(uri: Uri): Boolean {
            val pathSegments = uri.pathSegments
            return pathSegments.contains("package") && (pathSegments.contains("training") || pathSegments.contains("discover"))
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        CoursePackageDispatcher(fragment)
            .urn(slug(uri))
            .dispatch()
        return true
    }
}
