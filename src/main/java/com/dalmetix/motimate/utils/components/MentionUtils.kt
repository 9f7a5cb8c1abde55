/*
 * Replaces placeholders of the form ${{id}} in raw text with the name of the Mention whose id
 * matches, returning a SpannableStringBuilder. The mode fixed at construction decides whether
 * names get a leading '@' (EDITING) or stay as they are (DISPLAY). An optional handler may swap in
 * its own text for each mention.
 */
package com.dalmetix.motimate.utils.components

import android.text.SpannableStringBuilder
import com.dalmetix.motimate.model.common.Mention

class MentionUtils(private val mode: Mode) {
	companion object {
		const val MENTION_START = '@'
		const val MENTION_END = ' '
		
		fun mentionText(mention: CharSequence, mode: Mode): CharSequence =
			when (mode) {
				Mode.EDITING -> if (mention.startsWith(MENTION_START)) mention else "$MENTION_START$mention"
				Mode.DISPLAY -> mention
			}
		
	}
	
	enum class Mode {
		EDITING, DISPLAY
	}
	
	fun mentionRegex(): Regex = Regex("""\$\{\{(\d+)}}""")
	fun mentionPlaceholder(userId: Long): String = "\${{${userId}}}"
	fun mentionText(mention: CharSequence): CharSequence =
		mentionText(mention, mode)
	
	fun mentionsFormattedText(
		raw: CharSequence,
		mentions: List<Mention>?,
		mentionHandler: ((mention: Mention, index: Int, mentionText: CharSequence) -> CharSequence)? = null
	): SpannableStringBuilder {
		val mentionRegex = mentionRegex()
		val processedText = SpannableStringBuilder(raw)
		// Matches are found in the unmodified text; offset tracks how far earlier replacements shifted positions
		var offset = 0
		mentionRegex.findAll(raw).forEach { match ->
			val userId = match.groupValues[1]
			val mention = findMention(mentions, userId)
			if (mention != null) {
				val mentionText = mentionText(mention.name)
				val mentionIndex = mentions?.indexOf(mention) ?: -1
				val expandedMentionText = mentionHandler?.invoke(mention, mentionIndex, mentionText) ?: mentionText
				processedText.replace(match.range.first + offset, match.range.last + 1 + offset, expandedMentionText)
				// Example: replacing the 7-character ${{42}} with the 4-character @Ann adds -3 to
				// offset, so later matches shift three places left.
				offset += expandedMentionText.length - (match.range.last + 1 - match.range.first)
			}
		}
		
		return processedText
	}
	
	/**
	 * Returns null when the id is not a valid Long, the list is null, or no mention has that id;
	 * such placeholders stay in the text unchanged.
	 */
	private fun findMention(list: List<Mention>?, idStr: String): Mention? =
		runCatching {
			val id = idStr.toLong()
			list?.first { mention -> mention.id == id }
		}.getOrNull()
}
