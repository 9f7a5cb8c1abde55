/*
 * Turns a Spannable into TextBlocks. The text is cut into lines at runs of line breaks, and
 * adjoining spans of one class are merged within each line. Bold, italic and underline spans
 * become style ranges. Link and mention spans, plus URLs and emails that Linkify finds, become
 * entity ranges. One entity map is shared by all blocks, so repeated URLs or mention ids reuse one
 * key.
 */
package com.dalmetix.motimate.utils.ui

import android.text.Spannable
import android.text.Spanned
import android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.style.URLSpan
import android.text.util.Linkify
import com.dalmetix.motimate.model.common.TextBlock
import com.dalmetix.motimate.model.common.TextBlock.BlockType.UNSTYLED
import com.dalmetix.motimate.model.common.TextBlock.StyleRange.Style.BOLD
import com.dalmetix.motimate.model.common.TextBlock.StyleRange.Style.UNDERLINE
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.common.TextBlocks.EntityMapItem
import com.dalmetix.motimate.model.common.TextBlocks.EntityMapItem.Data
import com.dalmetix.motimate.model.common.TextBlocks.EntityMapItem.Type.LINK
import com.dalmetix.motimate.model.common.TextBlocks.EntityMapItem.Type.MENTION
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.LinkSpan
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionSpan
import com.dalmetix.motimate.utils.ui.TextBlocksRenderer.BoldSpan
import com.dalmetix.motimate.utils.ui.TextBlocksRenderer.ItalicSpan
import com.dalmetix.motimate.utils.ui.TextBlocksRenderer.UserUnderlineSpan

class TextBlocksConverter {

  /**
   * Empty text gives TextBlocks with no blocks.
   */
  fun convert(styledText: Spannable): TextBlocks {
    val blocks = mutableListOf<TextBlock>()
    val map = mutableMapOf<Int, TextBlocks.EntityMapItem>()
    // Holds the summed lengths of earlier lines, so block keys run "a0", then "a" plus that sum;
    // lines "ab" and "cde" give keys a0 and a2.
    var i = 0
    styledLines(styledText).forEach { text ->
      val refId = "a$i"

      val ranges = mutableListOf<TextBlock.StyleRange>()
      val entityRanges = mutableListOf<TextBlock.EntityRange>()
      // Spans are merged first, so a style split into touching pieces yields one range rather than
      // several.
      optimizedSpans(text).forEach { span ->
        val spanObject = span.span
        when {
          spanObject is BoldSpan -> addStyle(ranges, span, BOLD)
          spanObject is ItalicSpan -> addStyle(ranges, span, TextBlock.StyleRange.Style.ITALIC)
          spanObject is UserUnderlineSpan -> addStyle(ranges, span, UNDERLINE)
          spanObject is LinkSpan -> addEntity(map, entityRanges, span,
            LINK, { it.url == spanObject.url}, { Data(spanObject.url, null) })
          spanObject is MentionSpan -> addEntity(map, entityRanges, span,
            MENTION, { it.mention?.id == spanObject.mention.id}, { Data(null, spanObject.mention) })
        }
      }
      // Links found by Linkify become entities unless they overlap an existing entity
      if (Linkify.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)) {
        text.getSpans(0, text.length, URLSpan::class.java)
          .forEach { urlSpan ->
            val start = text.getSpanStart(urlSpan)
            val end = text.getSpanEnd(urlSpan)

            // Stays true once any existing entity range overlaps or touches the found URL; a URL
            // at 4..10 is skipped if an entity range ends at 4.
            var containsRange = false
            entityRanges.forEach {
              // A found URL is skipped when either end of an existing entity range lies inside it,
              // endpoints included, or when an existing entity range encloses it.
              if ((start <= it.offset && it.offset <= end) ||
                  (start <= it.end && it.end <= end) ||
                  (it.offset <= start && end <= it.end)) {
                containsRange = true
                return@forEach
              }
            }

            if (!containsRange) {
              // The flags are not read again here; only start and length reach the entity range.
              val span = Range(start, end, Spanned.SPAN_MARK_MARK)
              addEntity(map, entityRanges, Span(urlSpan, span), LINK,
                { it.url == urlSpan.url }, { Data(urlSpan.url, null) })
            }
          }
      }

      blocks.add(TextBlock(
        key = refId,
        text = text.toString(),
        type = UNSTYLED,
        entityRanges = entityRanges,
        styleRanges = ranges
      ))

      // Lengths of the removed line breaks are not counted, since each line's text ends before its
      // final delimiter.
      i += text.length
    }
    return TextBlocks(blocks, map)
  }


  /**
   * Offset and length are relative to the current line, not the whole text.
   */
  private fun addStyle(ranges: MutableList<TextBlock.StyleRange>, span: Span, style: TextBlock.StyleRange.Style) {
    ranges.add(TextBlock.StyleRange(span.range.start, span.range.length, style))
  }

  private fun addRange(span: Span, entityRanges: MutableList<TextBlock.EntityRange>, key: Int) {
    entityRanges.add(TextBlock.EntityRange(key, span.range.start, span.range.length))
  }

  /**
   * Searches the shared map for an entry of the same type that matches. A hit reuses its key;
   * otherwise new data is stored under a new key.
   */
  private fun addEntity(
    map: MutableMap<Int, TextBlocks.EntityMapItem>,
    entityRanges: MutableList<TextBlock.EntityRange>,
    span: Span,
    type: TextBlocks.EntityMapItem.Type,
    matches: (Data) -> Boolean,
    createData: () -> Data
  ) {
    map.forEach { (key, value) ->
      if (value.type == type && matches(value.data)) {
        addRange(span, entityRanges, key)
        return
      }
    }
    val data = createData()
    // Keys are only added here, starting at 0, so map.size is always the next unused key and
    // map.size - 1 is the new one after insertion.
    map[map.size] = EntityMapItem(data, type)
    addRange(span, entityRanges, map.size - 1)
  }


  private data class Span(
    val span: Any,
    val range: Range
  )

  private data class Range(
    val start: Int,
    val end: Int,
    val flags: Int
  ) {
    val length: Int get() = end - start
    /**
     * Flags are tested as bit masks, so a mode counts only when all of its bits are set in flags.
     */
    val isStartInclusive: Boolean get() = testFlags(SPAN_INCLUSIVE_INCLUSIVE) || testFlags(SPAN_INCLUSIVE_EXCLUSIVE)
    val isStartExclusive: Boolean get() = !isStartInclusive
    val isEndInclusive: Boolean get() = testFlags(SPAN_INCLUSIVE_INCLUSIVE) || testFlags(SPAN_EXCLUSIVE_INCLUSIVE)
    val isEndExclusive: Boolean get() = !isEndInclusive

    /**
     * True when the ranges touch or overlap and at least one side is inclusive at the join.
     * Example: this [3,6) against [0,3) passes the bounds test, but fails if both are exclusive
     * there.
     */
    fun isContinuationOf(range: Range): Boolean {
      if (start > range.end || end < range.start)
        return false

      return !isStartExclusive || !range.isEndExclusive
    }

    private fun testFlags(test: Int): Boolean {
      return (flags and test) == test
    }
  }


  /**
   * Empty text yields no lines, and a trailing break adds no empty line. Text that starts with a
   * break yields an empty first line.
   */
  private fun styledLines(text: Spannable): List<Spannable> {
    val result = mutableListOf<Spannable>()
    // Windows, Mac, Android
    val newLines = listOf(
      "\r\n",
      "\r",
      "\n"
    )
    var start = 0
    var newLineWrapper: Pair<Int, Int>?
    do {
      // Example: "a\n\nb" returns the break at 2, so the lines are "a\n" and "b"; earlier breaks
      // in a run stay in the preceding line.
      newLineWrapper = nextParagraphDelimiter(newLines, text, start)
      if (newLineWrapper == null) {
        if (start < text.length) {
          addSubSequence(text, result, start, text.length)
        }
        break
      }

      val newLine = newLineWrapper
      addSubSequence(text, result, start, newLine.first)
      start = newLine.first + newLine.second
    }
    while (true)

    return result
  }

  private fun nextNewLine(
    newLines: List<String>,
    text: Spannable,
    start: Int
  ): Pair<Int, Int>? {
    // With equal indexes the first delimiter in the list wins, since the test is strict; "\r\n" is
    // therefore preferred over "\r".
    var delimiterIndex = Int.MAX_VALUE
    var delimiterLength = 0
    newLines.forEach { delimiter ->
      val index = text.indexOf(delimiter, start)
      if (index in 0 until delimiterIndex) {
        delimiterIndex = index
        delimiterLength = delimiter.length
      }
    }

    if (delimiterIndex == Int.MAX_VALUE) {
      return null
    }

    return delimiterIndex to delimiterLength
  }

  // Directly following line breaks count as one delimiter; the last of them is returned
  private fun nextParagraphDelimiter(
    newLines: List<String>,
    text: Spannable,
    start: Int
  ): Pair<Int, Int>? {
    var result = nextNewLine(newLines, text, start) ?: return null
    var next: Pair<Int, Int>? = result
    // A break that starts right where the previous one ends joins the run; "\n\n\n" from 0 gives
    // (2, 1).
    while (next != null && next.first <= result.first + result.second) {
      result = next
      next = nextNewLine(newLines, text, result.first + result.second)
    }
    return result
  }

  private fun addSubSequence(text: Spannable, result: MutableList<Spannable>, start: Int, end: Int) {
    val subSequence = text.subSequence(start, end)
    result.add(subSequence as Spannable)
  }


  /**
   * Collects every span in the order getSpans returns them. A span is folded into the last
   * collected span of the exact same class when it continues it.
   */
  private fun optimizedSpans(text: Spannable): List<Span> {
    val result = mutableListOf<Span>()
    text.getSpans(0, text.length, Any::class.java).forEach { span ->
      val range = Range(
        start = text.getSpanStart(span),
        end = text.getSpanEnd(span),
        flags = text.getSpanFlags(span)
      )

      val match = (result.lastOrNull {
        span::class == it.span::class
      })
      if (match != null && range.isContinuationOf(match.range)) {
        val continuationRange = Range(
          start = minOf(match.range.start, range.start),
          end = maxOf(match.range.end, range.end),
          flags = SPAN_INCLUSIVE_INCLUSIVE
        )
        val index = result.indexOf(match)
        result.removeAt(index)
        // Replacing at the same index keeps the order in which spans were found.
        result.add(index, Span(match.span, continuationRange))
      } else {
        result.add(Span(span, range))
      }
    }

    return result
  }
}
