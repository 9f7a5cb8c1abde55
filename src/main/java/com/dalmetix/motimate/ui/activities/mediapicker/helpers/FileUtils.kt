package com.dalmetix.motimate.ui.activities.mediapicker.helpers

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {

    /**
     * Get a file path from a Uri. This will get the _data field for the MediaStore
     * and other file-based ContentProviders, or the path of a file Uri.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    fun getPath(context: Context, uri: Uri?):String? {
        if (uri == null) return null

        // The scheme comparison ignores case. A null scheme matches neither branch and yields
        // null.
        if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT, true)) {
            return when {
                // For Google Photos, use the last path segment of the Uri.
                isGooglePhotosUri(uri) -> uri.lastPathSegment
                else                   -> getDataColumn(context, uri)
            }
        } else if (uri.scheme.equals(ContentResolver.SCHEME_FILE, true)) {
            return uri.path
        }

        return null
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null): String? {
        // The Images DATA constant is the generic _data column name, so the query also works for
        // other file-based providers.
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)

        // Only the first row is read. Returns null when there's no cursor or no row.
        // getColumnIndexOrThrow throws if the provider lacks the _data column.
        context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use {
            if (it.moveToFirst()) {
                val cIdx = it.getColumnIndexOrThrow(column)
                return it.getString(cIdx)
            }
        }

        return null
    }

    /** @return Whether the Uri authority is Google Photos. */
    private fun isGooglePhotosUri(uri: Uri) = "com.google.android.apps.photos.content" == uri.authority
}
