package com.dalmetix.motimate.extensions

import android.content.Context
import android.net.Uri
import android.util.Size
import android.webkit.MimeTypeMap
import java.io.File

/* -------------------------------------------------------------------------- */
// MARK: - Methods
/* -------------------------------------------------------------------------- */

/**
 * The MIME type of this file if known, null otherwise.
 */
fun File.mimeType(): String? {
    // getFileExtensionFromUrl returns an empty string for names it does not accept. The fallback
    // then takes the text after the last dot.
    var type: String? = android.webkit.MimeTypeMap.getFileExtensionFromUrl(path)
    if (type.isNullOrEmpty()) {
        val path: String = path
        // "a/b.tar.gz" gives "gz". Without a dot the value stays null, and so does the result.
        type = path.lastIndexOf('.').takeUnless { it < 0 }
            ?.let { path.substring(it + 1) }
    }
    val extension: String? = type
    return extension.takeUnless { it.isNullOrEmpty() }
        ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
}

/**
 * Returns the dimensions of the media file at this path.
 *
 * @param context The application [Context].
 * @return The dimensions as a [Size] object, or null if the dimensions could not be determined.
 */
fun File.mediaDimensions(context: Context): Size? {
    // A missing file returns null before any parsing.
    if (!exists()) return null
    val uri = try {
        Uri.parse(this.absolutePath)
    } catch (_: Throwable) {
        return null
    }
    return uri.mediaDimensions(context)
}

/* -------------------------------------------------------------------------- */
