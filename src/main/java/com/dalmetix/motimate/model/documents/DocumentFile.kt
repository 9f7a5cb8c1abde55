/*
 * Stored document model; filename, contentType and uri are worked out again from url, name and
 * extension on every read.
 */
package com.dalmetix.motimate.model.documents

import android.net.Uri
import com.dalmetix.motimate.extensions.getExtension
import com.dalmetix.motimate.extensions.guessContentTypeFromName
import java.util.Date

data class DocumentFile(
    val id: Long,
    val url: String,
    val name: String,
    val extension: String,
    val createdAt: Date = Date(),
    val updateAt: Date? = null
) {
    val filename: String
        get() =
            uri?.let {
                // The extension is appended only when the URL gives an empty one; a missing uri
                // keeps name.
                if (it.getExtension().isEmpty()) {
                    "$name.${extension}"
                } else {
                    name
                }
            } ?: name

    /**
     * Guessed from filename, so when the URL path has no extension, the appended extension decides
     * the type.
     */
    val contentType: String?
        get() = filename.guessContentTypeFromName()

    val uri: Uri?
        get() {
            // A parse failure becomes null, which makes filename fall back to the plain name.
            return runCatching {
                Uri.parse(url)
            }.getOrNull()
        }
}
