package com.dalmetix.motimate.extensions

import android.content.ContentUris
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Size
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream

// Only falls back to createTempFile when createTempFileWithCursor throws
private fun Uri.fallDownPath(context: Context): UriPathResult? {
    // If both copies throw, no path is returned.
    val filePath = try {
        createTempFileWithCursor(context)
    } catch (_:Throwable) {
        try {
            createTempFile(context)
        } catch (_:Throwable) {
            null
        }
    }

    return filePath?.let {
        UriPathResult(path = filePath, isTempFile = true)
    }
}

private fun Uri.defaultContentPath(context: Context): UriPathResult? {
    // From SDK 30 the DATA column is not read, so content there is always copied into the cache
    // directory.
    return if (Build.VERSION.SDK_INT >= 30) {
        fallDownPath(context)
    } else {
        @Suppress("DEPRECATION")
        val targetFile = getDataColumn(context)
        // A DATA path that is not a readable file still falls back to copying.
        if (targetFile.isReadableFile()) {
            UriPathResult.from(targetFile)
        } else {
            fallDownPath(context)
        }
    }
}

/**
 * Resolves the real file path from a Uri.
 * If a temporary file is required, it will be created in the application's cache directory
 * and the "isTempFile" property of the UriPathResult will be true.
 *
 * @param context The context used to resolve the Uri.
 * @return The resolved file path, or null if the path could not be determined.
 */
fun Uri.toPathWithTempFile(context: Context): UriPathResult? {
    // A Uri without the file scheme still counts when its path names an existing regular file.
    fun Uri.isFile(): Boolean = isScheme("file") || path?.let { File(it).isFile } == true

    return when {
        // Content Uris
        isScheme("content") -> when {
            // DocumentProvider documents
            DocumentsContract.isDocumentUri(context, this) -> {
                fallDownPath(context)
            }
            // FileProvider ("fileprovider" in the authority)
            isFileProvider() -> {
                fallDownPath(context)
            }
            // Google Photos
            isGooglePhotosContentProviderUri() -> {
                fallDownPath(context)
            }
            // Het pad naar Google Photos zelf moet gebruikt worden
            isGooglePhotosUri() -> {
                // The last path segment is returned as the path itself, so nothing is copied and
                // isTempFile stays false.
                UriPathResult.from(lastPathSegment)
            }
            // MediaStore (and others)
            else -> defaultContentPath(context)
        }

        // File
        isFile() -> return UriPathResult.from(path)
        else -> null
    }
}

/**
 * Returns the part after the last ":" of the document ID of a document Uri.
 * If the Uri is not a document Uri or its document ID has no ":", null is returned.
 *
 * @param context The context used to resolve the Uri.
 * @return The id part of the document ID, or null if it could not be resolved.
 */
private fun Uri.documentId(context: Context): String? =
    if(DocumentsContract.isDocumentUri(context, this)) {
        // A malformed document Uri makes getDocumentId throw, which gives null. Example: the ID
        // "image:25175" yields "25175", and an ID without ":" yields null.
        try {
            DocumentsContract.getDocumentId(this)
        } catch (_:Throwable) {
            null
        }
    } else {
        null
    }.takeIf { it?.contains(":") == true }?.split(":")?.last()

/**
 * Returns the external Uri (e.g. content://media/external/file/105392) associated with a document Uri (e.g. content://com.google.android.apps.photos.contentprovider/-1/1/content%3A%2F%2Fmedia%2Fexternal%2Fimages%2Fmedia%2F25175/ORIGINAL/NONE/1580870009).
 *
 * @param context The context used to resolve the Uri.
 * @return The resolved Uri, or null if the Uri could not be resolved.
 */
fun Uri.toExternalUri(context: Context): Uri? {
    // A non-numeric document ID such as "raw:/storage/x" gives null without trying the _id column,
    // because that column is only read when there is no ID. An id of 0 also gives null.
    return if(!isScheme("content")) return null else {
        // documentId can exist (e.g. MediaStore docs of picase, filemanagers, ...) or not exists (provided by gallery, ...)
        val idStr = documentId(context)

        // Try getting the "_id"  (e.g. content://media/external/images/media/23504) instead of the "document-Id" if no valid documentId
        (idStr ?: getIdColumn(context))?.toLongOrNull()?.takeIf{it != 0L}?.let{ id ->
            // create external (long) media Uris (e.g. content://media/external/file/105392)
            ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
        }
    }
}

fun Uri.removeFileScheme() =
    if(isScheme("file")) Uri.Builder().path(path).build() else this

// FileProvider ("fileprovider" in the authority)
private fun Uri.isFileProvider() = authority?.contains("fileprovider", true) == true

// Google Photos
private fun Uri.isGooglePhotosContentProviderUri() = authority?.equals("com.google.android.apps.photos.contentprovider", true) == true

// Google Photos
private fun Uri.isGooglePhotosUri() = authority?.equals("com.google.android.apps.photos.content", true) == true

// ExternalStorage
private fun Uri.isExternalStorageDocument() = authority?.equals("com.android.externalstorage.documents", true) == true

private fun Uri.isDownloadsDocument() = authority?.equals("com.android.providers.downloads.documents", true) == true

private fun Uri.isMediaDocument() = authority?.equals("com.android.providers.media.documents", true) == true

private fun Uri.getIdColumn(context: Context, selection: String? = null, selectionArgs: Array<out String>? = null): String? {
    return getColumn(context, MediaStore.Images.Media._ID, selection, selectionArgs)
}

@Deprecated("This can only be used on SDK < 30")
private fun Uri.getDataColumn(context: Context, selection: String? = null, selectionArgs: Array<out String>? = null): String? {
    return getColumn(context, MediaStore.Images.Media.DATA, selection, selectionArgs)
}

/**
 * Returns null when the query gives no cursor or no rows, lacks the column, or throws. use closes
 * the cursor on every return path.
 */
private fun Uri.getColumn(context: Context, column: String, selection: String? = null, selectionArgs: Array<out String>? = null): String? {
    val projection = arrayOf(column)
    return try {
        context.contentResolver.query(this, projection, selection, selectionArgs, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            return cursor.getString(cursor.getColumnIndexOrThrow(column))
        }
    } catch (_: Throwable) {
        return null
    }
}

/**
 * Creates a cached (temporary) file of the Uri in the application's cache directory.
 * This can be used to create files when no other file can be determined from the Uri.
 * @receiver Uri to create the cached file from.
 * @param context of the application.
 * @return path of the cached file that was created, or null if no file was created.
 */
private fun Uri.createTempFile(context: Context): String? = context.contentResolver.openInputStream(this)?.let { input ->
    val targetFile = tempFile(context)
    input.copy(targetFile)
    targetFile.absolutePath
}

private fun Uri.createTempFileWithCursor(context: Context): String? {
    // An empty result, or a provider without DISPLAY_NAME, gives the name "tmpfile".
    val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME)
    return context.contentResolver.query(this, projection, null, null, null)?.let { cursor ->
        val nameIndex: Int = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val name = if(cursor.count > 0 && nameIndex != -1) cursor.getString(nameIndex) else {
            "tmpfile"
        }

        cursor.close()

        context.contentResolver.openFileDescriptor(this, "r").use { pfd ->
            // Something unlikely, but just in case
            if (pfd == null) return@use null

            FileInputStream(pfd.fileDescriptor).use { input ->
                // Only the last name part of the provider's display name is used, so the file stays in the cache directory
                val destFile = if(getExtension().isNotEmpty()) tempFile(context) else File(context.cacheDir, File(name).name)
                input.copy(destFile)
                destFile.absolutePath
            }
        }
    }
}

private fun Uri.tempFile(context: Context): File {
    // create an instance of temporary file (cache) for content
    val targetFileName = getFilenameAndExtension().split("/").last()
    return File(context.cacheDir, targetFileName)
}

fun Uri.mimeType(context: Context): String? {
    return when (scheme) {
        "content" -> {
            // A provider may return null here. The "text/plain" default applies only to
            // non-content Uris whose extension is missing or unknown.
            context.contentResolver.getType(this)
        }
        else -> getExtension().takeIf{ it.isNotEmpty() }?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)?.takeIf(String::isNotEmpty)
        } ?: "text/plain"
    }
}

fun Uri.isMedia(context: Context) = mimeType(context)?.let {
    it.startsWith("image/", true) || it.startsWith("video/", true)
} ?: false

fun Uri.getFilenameAndExtension(): String = pathSegments.last()

/**
 * Example: "a.b.jpg" gives "a.b", "readme" stays "readme", and ".hidden" gives an empty string.
 */
fun Uri.getFilename(): String = getFilenameAndExtension().let { filenameWithExtension ->
    filenameWithExtension.split(".").dropLast(1).takeUnless(List<String>::isEmpty)?.joinToString(".") ?: filenameWithExtension
}

/**
 * Example: "a.tar.gz" gives "gz" and "readme" gives "". Only a Uri without path segments, where
 * the lookup throws, gives "tmp".
 */
fun Uri.getExtension(): String = try {
    getFilenameAndExtension().split(".").let { if(it.size > 1) it.last() else "" }
} catch (_: Throwable) { "tmp" }

/**
 * This is a substring match, not a prefix check: the cache path anywhere in the path counts.
 */
fun Uri.isCachedFolder(context: Context) = context.cacheDir.absolutePath.let { cachedPath ->
    path?.contains(cachedPath) ?: false
}

fun Uri.isScheme(value: String) = value.equals(scheme, true)

fun Uri.isHttp() = "http".equals(scheme, true)

fun Uri.isHttps() = "https".equals(scheme, true)

fun Uri.isHttpOrHttps() = isHttp() || isHttps()

/**
 * Matches the host itself or any subdomain, case-insensitively: "example.com" matches
 * "a.example.com" but not "badexample.com". A null domain or host gives false.
 */
fun Uri.isDomain(domain: String?) = domain?.let { domainIn ->
        host?.let { currentHost ->
            currentHost.equals(domainIn, true) ||
                currentHost.endsWith(if (domainIn.startsWith(".")) domainIn else ".$domainIn", true)
        }
    } ?: false

// check if the host matches the given domain, compared part by part from the end ("*" matches the remaining parts)
fun Uri.isSameDomain(url: String): Boolean {
    // Labels are compared right to left and case-sensitively. Extra labels on the left of the host
    // still match, so "example.com" matches "a.example.com". A "*" returns true at once and
    // ignores any labels to its left. A pattern longer than the host gives false.
    var i = 0
    val u = host?.split(".")?.asReversed() ?: emptyList()

    return url.split(".").asReversed().all { urlElement ->
        if(urlElement == "*") return true
        else {
            val idx = i++
            if (idx >= u.size) return false
            u[idx] == urlElement
        }
    }
}

fun Uri.baseUrl() = "$scheme://$host" + if(port != -1) ":$port" else ""

/**
 * For a repeated parameter, only its first value is kept.
 */
fun Uri.queryParamsMap(): Map<String, String> = mutableMapOf<String, String>().apply {
    queryParameterNames.forEach { name ->
        getQueryParameter(name)?.also { value ->
            put(name, value)
        }
    }
}

/**
 * The size comes from a decoded frame. No frame, or any failure, gives null.
 */
fun Uri.mediaDimensions(context: Context) =
    try {
        MediaMetadataRetriever().apply {
            setDataSource(context, this@mediaDimensions)
        }.frameAtTime?.let {
            Size(it.width, it.height)
        }
    }
    catch (_:Throwable) { null }
