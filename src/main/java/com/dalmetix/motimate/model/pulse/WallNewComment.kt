package com.dalmetix.motimate.model.pulse

/**
 * Body of a new comment; flat like NewWallPost, unlike the patches that nest their text.
 */
data class WallNewComment(
    val text: String
)
