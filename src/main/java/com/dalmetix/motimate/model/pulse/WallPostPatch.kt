/*
 * Request body for editing a post's text, which nests the text under a post field.
 */
package com.dalmetix.motimate.model.pulse

import com.dalmetix.motimate.model.common.TextBlocks

data class WallPostPatch(
    val post: WallRichTextPatch
) {
    companion object {
        /**
         * Builds the nested patch; a null richText is passed through unchanged.
         */
        fun with(text: String, richText: TextBlocks?): WallPostPatch {
            return WallPostPatch(
                post = WallRichTextPatch(
                    text,
                    richText
                )
            )
        }
    }
}
