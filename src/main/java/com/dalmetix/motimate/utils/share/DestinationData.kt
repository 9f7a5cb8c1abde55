/*
 * Captures what another app shared through an Intent, namely the action plus text and stream URIs,
 * and decides whether it counts as a usable share. Content is read once from the Intent.
 * setFinalUris must be called with a Context before getFinalUris returns anything but null.
 */
package com.dalmetix.motimate.utils.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable

import com.dalmetix.motimate.extensions.isMedia
import com.dalmetix.motimate.extensions.toExternalUri

data class DestinationData(val action: String?, val content: Content?) {
    data class Content(val text: String?, private val streams: List<Uri>?) {
        /**
         * Declared in the class body, so it is left out of the data class equals, hashCode and
         * copy.
         */
        private var finalUris: List<Uri>? = null

        fun getFinalUris(): List<Uri>? = finalUris

        fun setFinalUris(context: Context) {
            // URIs for which isMedia holds are replaced by toExternalUri, and the original is kept
            // when that returns null.
            finalUris = streams?.map {
                if (it.isMedia(context)) {
                    it.toExternalUri(context) ?: it
                } else {
                    it
                }
            }
        }

        companion object {
            fun from(intent: Intent): Content? {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)

                // API 33 and later use the typed getter; older versions read untyped and drop
                // values that are not Uri through the safe cast.
                val singleStream: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
                }

                val multipleStreams: List<Uri>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)?.filterNotNull()
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)?.mapNotNull { it as? Uri }
                }

                val uris = mutableListOf<Uri>()

                singleStream?.let { uris.add(it) }
                multipleStreams?.let { uris.addAll(it) }

                // Null only when no text and no stream came in. An empty text string still yields
                // a Content, which isEmpty then reports as empty.
                return if (text != null || singleStream != null || !multipleStreams.isNullOrEmpty()) {
                    Content(
                        text = text,
                        streams = uris.toList()
                    )
                } else null
            }
        }

        fun isEmpty(): Boolean {
            return text.isNullOrEmpty() && streams.isNullOrEmpty()
        }
    }

    companion object {
        fun from(intent: Intent?): DestinationData? {
            // A non-null intent always yields a DestinationData, even when its content is null.
            if (intent == null) return null

            val action = intent.action

            val content = Content.from(intent)

            return DestinationData(
                action = action,
                content = content
            )
        }
    }

    val hasContent: Boolean
        get() = this.content != null && !this.content.isEmpty()

    /**
     * Requires ACTION_SEND or ACTION_SEND_MULTIPLE and non-empty content.
     */
    val isShare: Boolean
        get() = (action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE) && hasContent
}
