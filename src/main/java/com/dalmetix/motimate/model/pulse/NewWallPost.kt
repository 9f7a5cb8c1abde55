/*
 * Holds a wall post being composed: target group, text, optional formatted text, media and secure
 * files. Callers fill the mutable fields and lists, then read the has and count properties to see
 * what the draft holds. Media and files each carry a transient Uri set through a chainable uri()
 * call.
 */
package com.dalmetix.motimate.model.pulse

import android.net.Uri
import com.dalmetix.motimate.model.common.MediaType
import com.dalmetix.motimate.model.common.TextBlocks

data class NewWallPost(var groupId: Long = 0,
                       var text: String = "",
                       var formattedText: TextBlocks? = null,
                       val media: MutableList<Media> = mutableListOf(),
                       val secureFiles: MutableList<SecureFile> = mutableListOf()) {
    
    data class Media(val url: String?,
                     val animatedUrl: String? = null,
                     val width: Long? = null,
                     val height: Long? = null) {
        
        @Transient
        var uri: Uri? = null
        
        /**
         * Fixed at construction from animatedUrl, else url; a null type counts as neither photo
         * nor video.
         */
        val type: MediaType? = MediaType.from(animatedUrl ?: url)
        
        fun uri(uri: Uri?) = apply { this.uri = uri }
    }
    
    data class SecureFile(
            @Transient val url: String?,
            var filename: String = "",
            var readableName: String = "") {
        
        @Transient
        var uri: Uri? = null
        
        fun uri(uri: Uri?) = apply { this.uri = uri }
    }
    
    val hasContent: Boolean
        get() = text.isNotEmpty()
    
    /**
     * Zero, the default, means no group has been chosen.
     */
    val hasRecipients: Boolean
        get() = groupId != 0L
    
    val hasMedia: Boolean
        get() = media.isNotEmpty()
    
    val hasDocuments: Boolean
        get() = secureFiles.isNotEmpty()
    
    val photosCount: Int
        get() = media.count { it.type == MediaType.IMAGE }
    
    val videosCount: Int
        get() = media.count { it.type == MediaType.VIDEO }
    
    val documentsCount: Int
        get() = secureFiles.size
    
    // Copies into fresh lists so the copy does not share the originals
    fun copy(): NewWallPost {
        val copy = NewWallPost(groupId, text, formattedText)
        // addAll puts the same Media and SecureFile objects into new lists, so the items
        // themselves stay shared.
        copy.media.addAll(media)
        copy.secureFiles.addAll(secureFiles)
        return copy
    }
}
