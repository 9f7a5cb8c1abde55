/*
 * Builds a comment patch body; with() wraps plain text in one.
 */
package com.dalmetix.motimate.model.pulse

data class WallCommentPatch(val comment: WallTextPatch) {
    
    companion object {
        fun with(text: String) = WallCommentPatch(WallTextPatch(text))
    }
}
