/*
 * Decides whether a link or a push points to a course, and derives the course slug and trailing
 * parameters from the link. Course links come in two forms. Https web links have their path cut
 * after the "course" or "training" segment. Bare URN strings are first turned into https links by
 * urn and then parsed. cleanPath feeds both slugFromPath and params, so both agree on where the
 * course part of the path starts. Dispatch hands the original uri to CourseDispatcher and always
 * reports success.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.extensions.cleanUrn
import com.dalmetix.motimate.extensions.isHttps
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.removeServerScheme
import com.dalmetix.motimate.ui.dispatch.training.CourseDispatcher

class CourseDeepLink(uri: Uri) : DeepLink(uri) {
    companion object {
        fun isRecognized(uri: Uri): Boolean {
            // The learning-path exclusion only guards the URN prefix form. The path form needs
            // training, popup or discover together with course.
            return (isCoursePrefix(uri) && isNotLearningPath(uri)) || isCoursePath(uri)
        }

        private fun isCoursePrefix(uri: Uri): Boolean = uri.toString().removeServerScheme().startsWith("web")

        private fun isCoursePath(uri: Uri): Boolean {
            val pathSegments = uri.pathSegments
            return (pathSegments.contains("training") || pathSegments.contains("popup") || pathSegments.contains("discover")) && pathSegments.contains("course")
        }

        fun isRecognized(push: LoudPush): Boolean {
            return push.hasUrn && push.matchesKey("NEW_COURSE")
        }

        fun urn(rawUrn: String): String = "https://${rawUrn.cleanUrn()}"

        fun slug(uri: Uri?): String? {
            if (uri == null) return null

            return if (uri.isHttps())
                // An https link whose path has no usable course or training marker gives an empty
                // slug rather than null.
                slugFromPath(uri.path) ?: ""
            else
                slugFromPath(Uri.parse(urn(uri.toString())).path)
        }

        fun params(uri: Uri?): String? {
            val cleanPath = cleanPath(uri?.path) ?: return null

            val queryString = uri?.query
            val query = if (!queryString.isNullOrEmpty()) "?$queryString" else ""

            val slug = slug(uri) ?: return null

            // query strings starting with "from" are dropped
            val params = if (query.startsWith("?from")) {
                ""
            } else {
                query
            }

            return if (uri?.isHttps() == true) {
                cleanPath
                    .removePrefix(slug)
                    .removePrefix("/")
                    .plus(params)
            } else {
                null
            }
        }

        private fun slugFromPath(path: String?): String? {
            val cleanPath = cleanPath(path) ?: return null

            val firstSegmentIndex = cleanPath.indexOf('/')
            return if (firstSegmentIndex != -1)
                cleanPath.substring(startIndex = 0, endIndex = firstSegmentIndex)
            else
                cleanPath   // path == slug
        }

        private fun cleanPath(path: String?): String? {
            if (path == null) return null

            // A leading slash gives an empty first element, so /training/course/a splits into ["",
            // training, course, a]. "course" is preferred over "training" when both occur.
            val segments = path.split("/")
            val webUrlPrefixIndex: Int = segments
                .indexOf("course")
                .let { if (it >= 0) it else segments.indexOf("training") }

            return if (segments.isIndexValid(webUrlPrefixIndex, -2))
                segments.subList(fromIndex = webUrlPrefixIndex + 1, toIndex = segments.size)
                    .joinToString("/")
            else
                null
        }

        private fun isNotLearningPath(uri: Uri): Boolean {
            uri.toString().let {
                // Both spellings are searched in the whole URI string, host and query included.
                return !it.contains("learning_path") && !it.contains("learning-path")
            }
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        CourseDispatcher(fragment)
            .to { this.uri(uri) }
            .dispatch()
        return true
    }
}
