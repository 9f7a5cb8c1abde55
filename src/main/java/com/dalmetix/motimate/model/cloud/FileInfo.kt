/*
 * Tracks a file by its original Uri while letting its data come from another file after
 * redirectTo, keeping size in step with whichever file is the source, and carries an optional
 * error.
 */
package com.dalmetix.motimate.model.cloud

import android.content.Context
import android.net.Uri

import androidx.core.net.toFile
import androidx.core.net.toUri

import com.dalmetix.motimate.extensions.isCachedFolder
import com.dalmetix.motimate.utils.components.MotimateExceptions

import java.io.File

class FileInfo(uri: Uri) {
    /**
     * toFile throws for Uris that are not files, so content or web Uris start with size 0.
     */
    var size: Long = uri.runCatching { toFile().length() }.getOrDefault(0L)
    val uri: Uri = uri

    var source: Uri = uri
        private set
    private var isRedirected = false
    var error: MotimateExceptions.UserException? = null

    val hasError: Boolean
        get() = error != null

    override fun toString() =
        if (isRedirected) "$uri -> $source"
        else uri.toString()

    fun isTemporary(context: Context): Boolean = uri.isCachedFolder(context)

    fun redirectTo(to: File) {
        source = to.toUri()
        size = to.length()
        isRedirected = true
    }
}
