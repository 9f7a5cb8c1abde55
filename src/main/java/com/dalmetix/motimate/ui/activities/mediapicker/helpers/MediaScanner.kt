/*
 * Queries the device MediaStore on a background thread for images, videos or both, and delivers
 * grouped results through a callback. `scan` first runs the caller's lambda to fill a
 * `Parameters`, then builds the query URI, projection and selection from it. It walks the cursor
 * from the last row back to the first, keeps rows whose display name maps to an image or video
 * type (GIFs excepted), and sorts them into all, photo, video and per-bucket album lists. Every
 * path that finds nothing, including no requested type, a null cursor, an empty cursor or no
 * matching rows, delivers null through `Parameters.notify`.
 */
package com.dalmetix.motimate.ui.activities.mediapicker.helpers

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore

import com.dalmetix.motimate.extensions.mimeType
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onBackground
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.resource.StringResource

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import java.io.File
import java.net.URLConnection

class MediaScanner {

    /**
     * The handler runs synchronously on the caller's thread before anything else, so the results
     * callback and at least one media flag must be set inside it.
     */
    fun scan(handler: Parameters.() -> Unit) {
        val parameters = Parameters()
        handler(parameters)

        // With neither images nor videos requested, no query runs and null is delivered at once.
        if (!parameters.hasQueryParameters) {
            parameters.notify(null)
            return
        }

        onBackground {
            val mediaStoreUri = searchUri(parameters)

            val projection = searchProjection(parameters)
            val selection = searchSelection(parameters)

            Log.d(TAG) { "Starting media scan for $mediaStoreUri" }
            Log.v(TAG) { "- Search projection: ${projection.joinToString(",")}" }
            Log.v(TAG) { "- Search selection: $selection" }

            val contentResolver = parameters.context.contentResolver
            // Selection values are written inline, so no selection args are passed. The sort
            // string names only the column, with no direction, so SQL's default ascending order
            // applies.
            val cursor = contentResolver?.query(
                mediaStoreUri,
                projection,
                selection,
                null,
                parameters.sortOrder.sortString
            )

            if (cursor == null) {
                Log.d(TAG) { "Failed obtaining search cursor" }
                parameters.notify(null)
                return@onBackground
            }

            // `albumsMap` gives lookup by bucket name, and `albumsList` keeps the order in which
            // buckets were first seen. Both hold the same list objects, so adding through the map
            // fills the list too.
            val albumsMap = mutableMapOf<String, MutableList<Media>>()
            val albumsList = mutableListOf<Pair<String, MutableList<Media>>>()
            val allMedia = mutableListOf<Media>()
            val photos = mutableListOf<Media>()
            val videos = mutableListOf<Media>()

            // `moveToLast` returns false on an empty cursor, so an empty query delivers null here
            // after closing the cursor.
            if (!moveToFirstItem(cursor, parameters)) {
                Log.d(TAG) { "Failed moving to first item" }
                cursor.close()
                parameters.notify(null)
                return@onBackground
            }

            val idColumnIndex = cursor.getColumnIndex(idColumn)
            val nameColumnIndex = cursor.getColumnIndex(displayNameColumn)
            val bucketColumnIndex = cursor.getColumnIndex(bucketDisplayNameColumn)

            do {
                // Returning from this block drops only the current row, and the loop goes on to
                // the next one.
                ignoringException {
                    val uriId = cursor.getLong(idColumnIndex)
                    // The id is read twice: as a Long to build the content URI, and as a String to
                    // store on the `Media`.
                    val stringId = cursor.getString(idColumnIndex)
                    val name = cursor.getString(nameColumnIndex)
                    // Rows without a bucket name all go into one shared album.
                    val key = cursor.getString(bucketColumnIndex) ?: ""
                    val contentUri = ContentUris.withAppendedId(mediaStoreUri, uriId)

                    if (!name.isNullOrEmpty()) {
                        val file = name.let { File(it) }
                        // The type comes from the display name's extension, not from the
                        // MediaStore media type column. For example, "photo.jpg" guesses to
                        // image/jpeg and so becomes `IMAGE`. A name whose extension has no known
                        // MIME type is skipped.
                        val type = Media.Type.fromPath(file)
                        if (type == null)
                            return@ignoringException

                        val extension = file.extension.lowercase()
                        // GIFs are excluded even though they would classify as `IMAGE`.
                        // Lowercasing means "ANIM.GIF" is skipped too.
                        if (extension == "gif")
                            return@ignoringException

                        Log.v(TAG) { "- $uriId $name (in $key)" }

                        // For example, row id 42 yields the external Files URI with "/42"
                        // appended.
                        val media = Media(contentUri, type)
                            .id(stringId)
                            .name(name)
                        allMedia += media

                        when (type) {
                            Media.Type.IMAGE -> photos += media
                            Media.Type.VIDEO -> videos += media
                        }

                        // Because the rows run newest first, albums end up ordered by their newest
                        // item.
                        if (!albumsMap.containsKey(key)) {
                            albumsList.add(Pair(key, mutableListOf()))
                            albumsMap[key] = albumsList.last().second
                        }

                        albumsMap[key]?.add(media)
                    }
                }
            } while (moveToNext(cursor, parameters))

            cursor.close()

            // A cursor with rows that all failed the filters ends here with null rather than with
            // empty results.
            if (allMedia.isEmpty()) {
                Log.d(TAG) { "No media found" }
                parameters.notify(null)
                return@onBackground
            }

            val albums = albumsList.map { Album(name = it.first, media = it.second) }
            val results = Results(
                albums = albums,
                media = allMedia,
                photos = photos,
                videos = videos
            )

            Log.d(TAG) { "Found ${allMedia.size} media in ${albumsList.size} albums" }
            parameters.notify(results)
        }
    }

    // The cursor is sorted by date added ascending, so it is walked backwards to get the newest items first
    private fun moveToFirstItem(cursor: Cursor, parameters: Parameters): Boolean {
        return cursor.moveToLast()
    }

    /**
     * Moves backward, matching the start at the last row. It returns false once the first row has
     * been passed, which ends the scan loop.
     */
    private fun moveToNext(cursor: Cursor, parameters: Parameters): Boolean {
        return cursor.moveToPrevious()
    }

    /**
     * One query on the "external" volume's Files table covers images and videos together. The
     * media type filter then comes from the selection.
     */
    private fun searchUri(parameters: Parameters): Uri {
        return MediaStore.Files.getContentUri("external")
    }

    private fun searchProjection(parameters: Parameters): Array<String> {
        val projection = listOf(
            idColumn,
            displayNameColumn,
            bucketDisplayNameColumn
        )

        return projection.toTypedArray()
    }

    /**
     * With both flags set, the result is "media_type=1 OR media_type=3".
     */
    private fun searchSelection(parameters: Parameters): String {
        val selectionFlags = mutableListOf<Int>()
        if (parameters.searchImages)
            selectionFlags.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
        if (parameters.searchVideos)
            selectionFlags.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)

        return selectionFlags.joinToString(" OR ") { "${MediaStore.Files.FileColumns.MEDIA_TYPE}=$it" }
    }

    /**
     * Mutable settings filled by the lambda passed to `scan`, then read from the background thread
     * during the query.
     */
    class Parameters {
        var resultsOnMainThread: Boolean = true
        var sortOrder: SortOrder = SortOrder.LATEST_FIRST
        var searchImages: Boolean = false
        var searchVideos: Boolean = false
        private var resultsHandler: ((Results?) -> Unit)? = null

        val context: Context
            get() = App.context()

        val hasQueryParameters: Boolean
            get() = searchImages || searchVideos

        fun results(handler: ((Results?) -> Unit)?): Parameters {
            resultsHandler = handler
            return this
        }

        /**
         * When `resultsOnMainThread` is false, the callback runs on the background thread for
         * query results, but on the caller's thread for the early return in `scan`. No callback
         * fires if `results` was never set.
         */
        internal fun notify(results: Results?) {
            if (resultsOnMainThread) {
                onMain {
                    resultsHandler?.invoke(results)
                }
            } else {
                resultsHandler?.invoke(results)
            }
        }
    }

    /**
     * `media` holds every accepted item newest first, and `photos` and `videos` are subsets of it
     * in the same order.
     */
    data class Results(
        val albums: List<Album>,
        val media: List<Media>,
        val photos: List<Media>,
        val videos: List<Media>,
    )

    data class Album(
        val name: StringResource,
        val media: List<Media>
    ) {
        /**
         * Lets an album name come from a string resource id instead of literal text.
         */
        constructor(nameId: Int, media: List<Media>) : this(
            name = StringResource.Resource(nameId),
            media = media
        )

        constructor(name: String, media: List<Media>) : this(
            name = StringResource.String(name),
            media = media
        )

        /**
         * Each access filters `media` again, so repeated reads cost a full pass each time.
         */
        val photos: List<Media>
            get() = media.filter { it.type == Media.Type.IMAGE }

        val videos: List<Media>
            get() = media.filter { it.type == Media.Type.VIDEO }
    }

    /**
     * Only `uri`, `type`, `warning` and `error` travel through the parcel.
     */
    @Parcelize
    data class Media(
        val uri: Uri,
        val type: Type,
        var warning: String? = null,
        var error: String? = null
    ) : Parcelable {
        companion object {
            fun fromUri(context: Context, uri: Uri): Media? {
                val type = Type.fromUri(context, uri) ?: return null
                return Media(uri, type)
            }
        }

        /**
         * `id` and `name` are left out of the parcel, so they are null on an instance recreated
         * from one.
         */
        @IgnoredOnParcel
        var id: String? = null
            private set

        @IgnoredOnParcel
        var name: String? = null
            private set

        /**
         * Returns this so calls can chain, as `scan` does with `.id(...).name(...)`.
         */
        fun id(id: String?): Media {
            this.id = id
            return this
        }

        fun name(name: String?): Media {
            this.name = name
            return this
        }

        @Suppress("EnumEntryName")
        enum class Type {
            IMAGE,
            VIDEO;

            companion object {
                fun fromPath(file: File): Type? {
                    // Any '#' becomes '_' before the guess, so "a#1.jpg" is guessed as "a_1.jpg".
                    // Only the extension affects the result.
                    val path = file.absolutePath.replace("#", "_")
                    val requestFile = File(path)
                    val mimeType = URLConnection.guessContentTypeFromName(requestFile.absolutePath)
                        ?: return null
                    return when {
                        // Matching is by prefix: "video/mp4" gives `VIDEO`, while something like
                        // "audio/mpeg" gives null.
                        mimeType.startsWith("image") -> IMAGE
                        mimeType.startsWith("video") -> VIDEO
                        else -> null
                    }
                }

                /**
                 * Used by `Media.fromUri`. A null MIME type here makes that factory return null
                 * too.
                 */
                fun fromUri(context: Context, uri: Uri): Type? {
                    val mimeType = uri.mimeType(context)
                        ?: return null

                    return when {
                        mimeType.startsWith("image") -> IMAGE
                        mimeType.startsWith("video") -> VIDEO
                        else -> null
                    }
                }
            }
        }
    }

    /**
     * Newest-first order comes from walking the ascending cursor backwards, not from this string.
     */
    enum class SortOrder(internal val sortString: String) {
        LATEST_FIRST("date_added");
    }

    companion object {
        internal val TAG = MediaScanner::class.java.simpleName

        private const val idColumn = MediaStore.Files.FileColumns._ID
        private const val displayNameColumn = MediaStore.Files.FileColumns.DISPLAY_NAME
        /**
         * Given as a literal column name rather than through `MediaStore.Files.FileColumns`.
         */
        private val bucketDisplayNameColumn = "bucket_display_name"
    }
}
