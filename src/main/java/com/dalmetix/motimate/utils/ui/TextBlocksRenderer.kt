package com.dalmetix.motimate.utils.ui

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.dalmetix.motimate.model.common.TextBlock
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import com.dalmetix.motimate.extensions.addSpanToSelection
import com.dalmetix.motimate.extensions.appendStandardBullet
import com.dalmetix.motimate.extensions.appendStandardOrderedItem
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.LinkSpan
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionSpan
import com.dalmetix.motimate.utils.components.MentionUtils

/**
 * Typeface.BOLD_ITALIC and any other StyleSpan style give null, as do other span types.
 */
fun Any.expectedSpanStyle(): TextBlock.StyleRange.Style? {
  return when {
    this is StyleSpan -> when (this.style) {
      Typeface.NORMAL -> TextBlock.StyleRange.Style.NORMAL
      Typeface.BOLD -> TextBlock.StyleRange.Style.BOLD
      Typeface.ITALIC -> TextBlock.StyleRange.Style.ITALIC
      else -> null
    }
    this is UnderlineSpan -> TextBlock.StyleRange.Style.UNDERLINE
    else -> null
  }
}

fun TextBlock.StyleRange.Style.spanClass(): KClass<out Any> {
  return when (this) {
    TextBlock.StyleRange.Style.NORMAL -> TextBlocksRenderer.NormalSpan::class
    TextBlock.StyleRange.Style.BOLD -> TextBlocksRenderer.BoldSpan::class
    TextBlock.StyleRange.Style.ITALIC -> TextBlocksRenderer.ItalicSpan::class
    TextBlock.StyleRange.Style.UNDERLINE -> TextBlocksRenderer.UserUnderlineSpan::class
  }
}

/**
 * createInstance needs a constructor with no required parameters and throws otherwise.
 */
fun TextBlock.StyleRange.Style.span(): Any {
  return spanClass().createInstance()
}

class TextBlocksRenderer(private val isForEditing: Boolean = false) {

    // region Constants

    companion object {

        /**
         * Header decorations.
         */
        private val headerDecorations = ParagraphDecorations(
            emptyLinesBefore = 1,
            emptyLinesAfter = 1
        )

        /**
         * Standard body paragraph decorations.
         */
        private val paragraphDecorations = ParagraphDecorations(
            emptyLinesBefore = 1,
            emptyLinesAfter = 0
        )

        /**
         * Decorations for the first list item (to separate the list with an empty line).
         */
        private val firstItemDecorations = ParagraphDecorations(
            emptyLinesBefore = 2,
            emptyLinesAfter = 0
        )

        /**
         * The decorations for the other list items.
         */
        private val otherItemDecorations = ParagraphDecorations(
            emptyLinesBefore = 1,
            emptyLinesAfter = 0
        )

        /**
         * Returns the proper [ParagraphDecorations] for the list item with a given number.
         */
        private fun listItemDecorations(number: Int): ParagraphDecorations {
            // Numbers start at 1; only the first item of a run gets the extra separating line.
            return if (number == 1) firstItemDecorations else otherItemDecorations
        }

        /**
         * Appends empty lines to a spannable string builder.
         * @param count The number of empty lines to be added.
         */
        private fun SpannableStringBuilder.appendEmptyLines(count: Int) {
            // A count of 0 appends nothing.
            repeat(count) { append('\n') }
        }
    }

    // endregion

    // region Fields

    /**
     * A set of utils related to mentions.
     */
    private val mentionUtils by lazy {
        // Lazy, so MentionUtils is only created when mentions are actually formatted. Its mode is
        // fixed by isForEditing at construction.
        MentionUtils(mode = if (isForEditing) MentionUtils.Mode.EDITING else MentionUtils.Mode.DISPLAY)
    }

    /**
     * A callback executed when any of mentions is tapped.
     */
    var onMentionClick: ((Mention) -> Unit)? = null

    // endregion

    // region Public methods

    /**
     * Applies a text formatting to given [TextBlocks], turning the plain text into the formatted one, with
     * text styles, mentions, URLs, etc.
     * @param text The text blocks to be formatted.
     * @param isClickableLinks Determines whether URLs [LinkSpan]s and mentions [MentionSpan]s should be clickable.
     */
    fun formattedText(text: TextBlocks?, isClickableLinks: Boolean = true): CharSequence {
        val output = SpannableStringBuilder()
        resetOrderedItems()
        resetUnorderedItems()

        // A null TextBlocks, or null blocks, yields an empty result.
        text?.blocks?.forEach { block ->
            val renderingParameters = RenderingParameters(block, text, isClickableLinks)

            // Any block type not listed here, including unknown ones, is rendered as a plain
            // paragraph.
            when (block.type) {
                
                TextBlock.BlockType.H1 -> renderHeader(output, 1.8f, renderingParameters)
                TextBlock.BlockType.H2 -> renderHeader(output, 1.6f, renderingParameters)
                TextBlock.BlockType.H4 -> renderHeader(output, 1.2f, renderingParameters)
                
                TextBlock.BlockType.UL_ITEM -> renderUnorderedItem(output, renderingParameters)
                TextBlock.BlockType.OL_ITEM -> renderOrderedItem(output, renderingParameters)
                
                else -> renderParagraph(output, renderingParameters)
            }
        }

        // Converts the Linkify URLSpans of all blocks into LinkSpans in one pass, after the whole
        // text is assembled.
        if (isClickableLinks) applyLinksFormatting(output)

        return output
    }

    /**
     * Applies a text formatting to a given [CharSequence], turning the plain text into the formatted one, with
     * text styles, mentions, URLs, etc.
     * @param text The text to be formatted.
     * @param mentions A list of mentions relationated with the text. May be [null] if no mentions should be recognized
     * in the text.
     * @param isClickableLinks Determines whether URLs [LinkSpan]s and mentions [MentionSpan]s should be clickable.
     */
    fun formattedText(text: CharSequence, mentions: List<Mention>?, isClickableLinks: Boolean = true) : CharSequence {
        /**
         * Turns the given text into the text with mentions highlighted.
         */
        fun formattedMentions(isLinksClickable: Boolean = true): SpannableStringBuilder {
            val spannable = SpannableStringBuilder(text)
            // Mentions are only highlighted when links are clickable and at least one mention is
            // given. Otherwise the text is returned unchanged.
            if (!isLinksClickable || mentions.isNullOrEmpty()) return spannable

            // The replacement text is always built in EDITING mode, whatever mode this renderer's
            // MentionUtils uses.
            val mentionsFormatter = mentionUtils.mentionsFormattedText(spannable, mentions) { mention, _, mentionContent ->
                SpannableStringBuilder(MentionUtils.mentionText(mentionContent, MentionUtils.Mode.EDITING))
                    .addSpanToSelection(MentionSpan(context, mention, onMentionClick))
            }

            return mentionsFormatter
        }

        // Linkify runs after mention formatting, so it scans the text as rewritten by the mention
        // replacements. All link types, including emails and web URLs, are detected here.
        return formattedMentions(isClickableLinks).also {
            if (isClickableLinks) applyStandardLinks(it)
            if (isClickableLinks) applyLinksFormatting(it)
        }
    }

    // endregion

    // region Private methods

    /**
     * Adds a text block to the output. Adds empty lines before and after the block's text.
     * @param output The output [SpannableStringBuilder], where the block should be appended.
     * @param paragraphDecorations The paragraph decorations to be applied.
     * @param blockBuilder A lambda builder, which receives the block's output [SpannableStringBuilder], to which the particular
     * block's formatting should be applied.
     */
    private fun appendTextBlock(output: SpannableStringBuilder, paragraphDecorations: ParagraphDecorations, blockBuilder: (SpannableStringBuilder) -> Unit) {
        val blockOutput = SpannableStringBuilder()
        blockBuilder(blockOutput)

        // The first block never gets leading newlines, so the text never starts with a blank line.
        // The block is built first, but only the output's length decides this.
        output.appendEmptyLines(if (output.isEmpty()) 0 else paragraphDecorations.emptyLinesBefore)
        output.append(blockOutput)
        output.appendEmptyLines(paragraphDecorations.emptyLinesAfter)
    }

    /**
     * Adds an already-formatted header block ([TextBlock.BlockType.H1], [TextBlock.BlockType.H2] or
     * [TextBlock.BlockType.H4]) to the output.
     * @param output The output [SpannableStringBuilder], where the block should be appended.
     * @param scale The scale of the header text.
     * @param renderingParameters The object with rendering parameters.
     */
    private fun renderHeader(output: SpannableStringBuilder, scale: Float, renderingParameters: RenderingParameters) {
        // This runs before appendTextBlock, so the extra newline after a list precedes the
        // header's own leading newline.
        appendEmptyLinesAfterListItemsBlock(output)

        appendTextBlock(output, headerDecorations) { block ->
            val sizeSpan = RelativeSizeSpan(scale)
            val boldSpan = StyleSpan(Typeface.BOLD)

            // Starts are taken before the text is appended, so both spans cover only this header's
            // text. The bullet or number prefixes of other blocks are never covered.
            val sizeSpanStart = block.length
            val boldSpanStart = block.length

            renderStyledText(block, renderingParameters)

            val sizeSpanEnd = block.length
            val boldSpanEnd = block.length

            // SPAN_MARK_MARK keeps the span from growing over text inserted at its edges later.
            block.setSpan(boldSpan, boldSpanStart, boldSpanEnd, Spannable.SPAN_MARK_MARK)
            block.setSpan(sizeSpan, sizeSpanStart, sizeSpanEnd, Spannable.SPAN_MARK_MARK)
        }
    }

    /**
     * Adds an already-formatted paragraph block to the output.
     * @param output The output [SpannableStringBuilder], where the block should be appended.
     * @param renderingParameters The object with rendering parameters.
     */
    private fun renderParagraph(output: SpannableStringBuilder, renderingParameters: RenderingParameters) {
        appendEmptyLinesAfterListItemsBlock(output)

        appendTextBlock(output, paragraphDecorations) { block ->
            renderStyledText(block, renderingParameters)
        }
    }

    /**
     * These counters are instance state shared by every block of a formattedText call. They are
     * reset when formattedText starts and by the list, header and paragraph renderers.
     */
    private var unorderedItemNumber = 1
    private var orderedItemNumber = 1

    /**
     * Adds an already-formatted block of [TextBlock.BlockType.UL_ITEM] type to the output.
     * @param output The output [SpannableStringBuilder], where the block should be appended.
     * @param renderingParameters The object with rendering parameters.
     */
    private fun renderUnorderedItem(output: SpannableStringBuilder, renderingParameters: RenderingParameters) {
        // A counter of 1 marks the first item of a run. It gets two newlines before it: one ends
        // the previous line and one leaves a blank line. Later items get one. Example: paragraph,
        // UL, UL gives "p\n\n• a\n• b".
        appendTextBlock(output, listItemDecorations(unorderedItemNumber)) { block ->
            block.appendStandardBullet(context) { bullet ->
                renderStyledText(bullet, renderingParameters)
            }
        }

        // Switching list type restarts the other counter. An ordered list right after a bullet
        // list therefore begins at 1 with a blank line before it.
        resetOrderedItems()
        unorderedItemNumber++
    }

    /**
     * Adds an already-formatted block of [TextBlock.BlockType.OL_ITEM] type to the output.
     * @param output The output [SpannableStringBuilder], where the block should be appended.
     * @param renderingParameters The object with rendering parameters.
     */
    private fun renderOrderedItem(output: SpannableStringBuilder, renderingParameters: RenderingParameters) {
        appendTextBlock(output, listItemDecorations(orderedItemNumber)) { block ->
            block.appendStandardOrderedItem(context, orderedItemNumber) { body ->
                renderStyledText(body, renderingParameters)
            }
        }

        // Mirrors the reset in renderUnorderedItem, so a bullet run after an ordered run is again
        // separated by a blank line.
        resetUnorderedItems()
        orderedItemNumber++
    }

    /**
     * Adds text styles, mentions and URLs into a given text block's plain text.
     * @param target The output [SpannableStringBuilder], where the target text should be appended.
     * @param renderingParameters The object with rendering parameters.
     */
    private fun renderStyledText(target: SpannableStringBuilder, renderingParameters: RenderingParameters): Boolean {
        val blockText = renderingParameters.block.text

        // An empty block appends nothing and returns false. A header over it then gets zero-length
        // spans.
        if (blockText.isEmpty()) return false

        val output = SpannableStringBuilder(blockText)
        // Only phone numbers are auto-linked here; URLs inside blocks come from entity ranges.
        // Linkify runs before the other spans are added, because addLinks with a nonzero mask
        // drops URLSpans already on the text.
        if (renderingParameters.isLinksClickable) applyStandardLinks(output, false)

        renderingParameters.block.styleRanges?.forEach { styleRange ->
            val styleSpanStart = styleRange.offset
            // The end is exclusive. Example: offset 3, length 4 covers characters 3 to 6.
            val styleSpanEnd = styleRange.offset + styleRange.length

            val spannable = styleRange.style?.let { it.span() }
            output.addSpanToSelection(spannable, styleSpanStart, styleSpanEnd)
        }

        renderingParameters.block.entityRanges?.forEach { entityRange ->
            val entity = renderingParameters.blocks.entityMap?.get(entityRange.key) ?: return@forEach

            val clickableSpanStart = entityRange.offset
            val clickableSpanEnd = entityRange.offset + entityRange.length

            // A mention takes precedence when an entity has both a mention and a URL. When links
            // are not clickable, neither span is added. Entities whose key is missing from the map
            // are skipped above.
            when {
                entity.data.mention != null && renderingParameters.isLinksClickable -> {
                    output.addSpanToSelection(
                        MentionSpan(context, entity.data.mention, onMentionClick),
                        clickableSpanStart,
                        clickableSpanEnd
                    )
                }
                entity.data.url != null && renderingParameters.isLinksClickable -> {
                    output.addSpanToSelection(
                        LinkSpan(context, entity.data.url),
                        clickableSpanStart,
                        clickableSpanEnd
                    )
                }
            }
        }

        target.append(output)
        return true
    }

    /**
     * Appends empty lines after a block of multiple subsequent [TextBlock.BlockType.UL_ITEM] or
     * [TextBlock.BlockType.OL_ITEM] items.
     */
    private fun appendEmptyLinesAfterListItemsBlock(output: SpannableStringBuilder) {
        // A counter above 1 means at least one list item was rendered since the last reset. This
        // newline plus the block's own leading newline leaves one blank line after the list.
        if (unorderedItemNumber > 1 || orderedItemNumber > 1) {
            output.appendEmptyLines(paragraphDecorations.emptyLinesBefore)
        }

        // Both counters restart, so a list after this paragraph or header begins numbering at 1.
        resetOrderedItems()
        resetUnorderedItems()
    }

    /**
     * Applies traditional links, like emails, phone numbers and URLs.
     * @param target The output [SpannableStringBuilder], where the links should be appended.
     * @param includeURLs Determines whether traditional URLs and emails should be applied as well.
     */
    private fun applyStandardLinks(target: SpannableStringBuilder, includeURLs: Boolean = true) {
        val flags = if (includeURLs) {
            Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS
        } else {
            Linkify.PHONE_NUMBERS
        }

        Linkify.addLinks(target, flags)
    }

    /**
     * Applies a custom [LinkSpan] to the standard auto-linkified [URLSpan] links.
     * @param target The formatted text.
     */
    private fun applyLinksFormatting(target: SpannableStringBuilder) {
        target.getSpans(0, target.length, URLSpan::class.java).forEach {
            // Spans that are already LinkSpans, such as entity links, are left as they are, so
            // they are not wrapped twice.
            if (it is LinkSpan) return@forEach

            val customLinkSpan = LinkSpan(context, it.url)

            val spanStart = target.getSpanStart(it)
            val spanEnd = target.getSpanEnd(it)

            // The old span is removed first, so each range carries only the custom LinkSpan.
            target.removeSpan(it)
            target.addSpanToSelection(customLinkSpan, spanStart, spanEnd)
        }
    }

    /**
     * Resets the [orderedItemNumber] field.
     */
    private fun resetOrderedItems() {
        orderedItemNumber = 1
    }

    /**
     * Resets the [unorderedItemNumber] field.
     */
    private fun resetUnorderedItems() {
        unorderedItemNumber = 1
    }

    // endregion

    // region Helpers

    private val context: Context
        get() = App.context()

    /**
     * Styling spans.
     */
    class NormalSpan: StyleSpan(Typeface.NORMAL)
    class BoldSpan: StyleSpan(Typeface.BOLD)
    class ItalicSpan: StyleSpan(Typeface.ITALIC)
    class UserUnderlineSpan: UnderlineSpan()

    /**
     * The object representing rendering parameters.
     * @param block The text block which would be rendered.
     * @param blocks The parental structure of text blocks, related to the given [block]. 
     * @param isLinksClickable Determines whether links should be clickable.
     */
    private data class RenderingParameters(
        val block: TextBlock,
        val blocks: TextBlocks,
        val isLinksClickable: Boolean
    )

    // endregion

    // region Internal classes

    /**
     * An entity representing decorative parameters for a text block.
     * @param emptyLinesBefore Determines the number of empty lines which would be added before the text block.
     * @param emptyLinesAfter Determines the number of empty lines which would be added after the text block.
     */
    private data class ParagraphDecorations(
        val emptyLinesBefore: Int = 1,
        val emptyLinesAfter: Int = 1,
        val isList: Boolean = false
    )

    // endregion
}
