/*
 * Records when a training entity was completed, with Gson mapping its type names; a missing type
 * is read as a playlist.
 */
package com.dalmetix.motimate.model.training

import com.google.gson.annotations.SerializedName
import java.util.Date

data class EntityCompletion(
        val id: Long,
        val entityId: Long,
        val createdAt: Date,
        private val entityType: Type?
) {

    enum class Type {
        @SerializedName("playlist")
        PLAYLIST,
        @SerializedName("course_package")
        COURSE_PACKAGE,
        @SerializedName("learning_path")
        LEARNING_PATH
    }

    /**
     * Falls back to PLAYLIST whenever entityType is null.
     */
    val type: Type
        get() = this.entityType ?: Type.PLAYLIST
}
