/*
 * Base type for navigation links. fromDeepLinkUri asks each subtype, in a fixed order, whether it
 * recognizes a URI and builds the first match. dispatch later forwards the stored URI to that
 * subtype's onDispatch. Subtypes override onDispatch and, where needed, isLoginRequired.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.utils.Log

abstract class DeepLink protected constructor(
    protected val uri: Uri?,
    private val isUriSensitive: Boolean = false
) {
    companion object {
        fun fromDeepLinkUri(uri: Uri): DeepLink? {
            // The order decides overlaps. A /training/diplomas path becomes a DiplomasDeepLink
            // before the course or training checks run, and a documents segment wins over
            // insights.
            return when {
                ExternalAuthCompletedDeepLink.isRecognized(uri) -> ExternalAuthCompletedDeepLink(uri)
                NewPasswordDeepLink.isRecognized(uri) -> NewPasswordDeepLink(uri)
                DocumentDeepLink.isRecognized(uri) -> DocumentDeepLink(uri)
                InsightsDeepLink.isRecognized(uri) -> InsightsDeepLink(uri)
                DiplomasDeepLink.isRecognized(uri) -> DiplomasDeepLink(uri)
                LearningPathDeepLink.isRecognized(uri) -> LearningPathDeepLink(uri)
                CourseDeepLink.isRecognized(uri) -> CourseDeepLink(uri)
                CoursePackageDeepLink.isRecognized(uri) -> CoursePackageDeepLink(uri)
                CategoryDeepLink.isRecognized(uri) -> CategoryDeepLink(uri)
                TrainingDeepLink.isRecognized(uri) -> TrainingDeepLink(uri)
                TaskDeepLink.isRecognized(uri) -> TaskDeepLink(uri)
                WallPostDeepLink.isRecognized(uri) -> WallPostDeepLink(uri)
                WallPostCommentDeepLink.isRecognized(uri) -> WallPostCommentDeepLink(uri)
                TodayDeepLink.isRecognized(uri) -> TodayDeepLink(uri)
                else -> null
            }
        }

        fun fromDeepLinkUrn(urn: String?): DeepLink? {
            // Any exception from parsing or matching yields null instead of propagating.
            return runCatching {
                fromDeepLinkUri(Uri.parse(urn))
            }.getOrNull()
        }
    }

    open val isLoginRequired = true

    fun isUriSensitive() = isUriSensitive

    override fun toString(): String = this::class.java.simpleName + " $uri"

    /**
     * The URI is hidden only when the link was built as sensitive and logging of sensitive data is
     * off.
     */
    fun getLoggableUri() = if (isUriSensitive && !Log.canLogSensitiveData()) {
        "(redacted)"
    } else {
        uri?.toString()
    }

    fun dispatch(fragment: Fragment): Boolean {
        // A link built without a URI is never dispatched and counts as unhandled.
        val uri = uri ?: return false
        return onDispatch(fragment, uri)
    }

    protected open fun onDispatch(fragment: Fragment, uri: Uri): Boolean = false
}
