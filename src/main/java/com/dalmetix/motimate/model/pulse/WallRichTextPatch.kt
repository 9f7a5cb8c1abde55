/*
 * Holds plain text with optional formatted blocks and is used by post patches.
 */
package com.dalmetix.motimate.model.pulse

import com.dalmetix.motimate.model.common.TextBlocks

data class WallRichTextPatch(
    val text: String,
    val formattedText: TextBlocks?
)
