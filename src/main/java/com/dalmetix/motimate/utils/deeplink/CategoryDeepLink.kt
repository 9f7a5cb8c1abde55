/*
 * Recognizes links whose path holds both a "discover" and a "category" segment, in any order, and
 * opens the category through CourseCategoryDispatcher. onDispatch reuses the companion's id
 * lookup, so a recognized link without a numeric id is reported as unhandled.
 */
package com.dalmetix.motimate.utils.deeplink

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.ui.dispatch.training.CourseCategoryDispatcher

class CategoryDeepLink(uri: Uri) : DeepLink(uri) {
    companion object {
        private const val DISCOVER_PATH = "discover"
        private const val CATEGORY_PATH = "category"

        fun isRecognized(uri: Uri): Boolean {
            val segments = uri.pathSegments
            return segments.contains(DISCOVER_PATH) && segments.contains(CATEGORY_PATH)
        }

        /**
         * Takes the first numeric segment from "category" onward, so /discover/category/42 gives
         * [discover, category, 42] and then 42. A trailing "category" yields null.
         */
        fun id(uri: Uri): Long? {
            val segments = uri.pathSegments
            val categoryIndex = segments.indexOf(CATEGORY_PATH)
            return if (categoryIndex >= 0 && categoryIndex != segments.size - 1) {
                segments.subList(categoryIndex, segments.size)
                    .firstOrNull { it.toLongOrNull() != null }
                    ?.toLong()
            } else {
                null
            }
        }
    }

    override fun onDispatch(fragment: Fragment, uri: Uri): Boolean {
        val id = id(uri)
        return if (id != null) {
            CourseCategoryDispatcher(fragment)
                .id(id)
                .dispatch()
            true
        } else {
            false
        }
    }
}
