/*
 * Recognizes any link with a "documents" segment and opens it as a folder when a numeric id
 * follows that segment. Otherwise dispatch falls through to the base handler, which reports the
 * link as unhandled.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.today.DocumentFolderDispatcher

/**
 * The URI may be null here. In that case dispatch returns false before onDispatch runs.
 */
class DocumentDeepLink(uri: Uri?) : DeepLink(uri) {
    companion object {
        private const val DOCUMENTS_PATH = "documents"

        fun isRecognized(uri: Uri): Boolean {
            return uri.pathSegments.contains(DOCUMENTS_PATH)
        }

        /**
         * For /documents/17 the segments [documents, 17] give 17. For /documents/abc, or when
         * documents is the last segment, the result is null.
         */
        fun id(uri: Uri): Long? {
            val segments = uri.pathSegments
            val documentsIndex = segments.indexOf(DOCUMENTS_PATH)
            return if (documentsIndex >= 0 && documentsIndex != segments.size - 1) {
                segments.subList(documentsIndex, segments.size)
                    .firstOrNull { it.toLongOrNull() != null }
                    ?.toLong()
            } else {
                null
            }
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        return dispatchAsFolder(fragment, uri) || super.onDispatch(fragment, uri)
    }

    private fun dispatchAsFolder(fragment: Fragment, uri: Uri): Boolean {
        val documentId = id(uri)

        return if (documentId != null) {
            DocumentFolderDispatcher(fragment)
                .id(documentId)
                .dispatch()
            true
        } else {
            false
        }
    }
}
