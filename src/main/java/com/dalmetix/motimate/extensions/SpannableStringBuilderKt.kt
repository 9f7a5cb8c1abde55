package com.dalmetix.motimate.extensions

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import com.dalmetix.motimate.R
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.view.helpers.CenteredImageSpan

/**
 * Extension function allowing setting the size for a set of spans given in a trailing lambda
 * clazz: SpannableStringBuilder extension
 * @param textSize text size (converted to Int)
 * @param builderAction used to alter text (use as "it.append ..." inside the lambda)
 */
fun SpannableStringBuilder.size(textSize: Float, builderAction: (SpannableStringBuilder) -> Unit) {
    // AbsoluteSizeSpan takes whole pixels here, so the size is truncated, e.g. 15.9f becomes 15.
    val span = AbsoluteSizeSpan(textSize.toInt())
    // Captured before the lambda runs, so the span covers only the text the lambda appends.
    val start = this.length
    builderAction(this)
    // Inclusive start, exclusive end: text appended later after this range does not take the size.
    this.setSpan(span, start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * Adds span to the selected characters in CharSequence, clamped to the text bounds
 * @param span
 * @param start selection start
 * @param end selection end (if null, spans up to the end of the string)
 * @receiver SpannableStringBuilder
 * @return SpannableStringBuilder
 */
fun SpannableStringBuilder.addSpanToSelection(span: Any?, start: Int = 0, end: Int? = null): SpannableStringBuilder {
    // A null span is a no-op; the builder is still returned for chaining.
    if (span != null) {
        // With end null the range runs to the text end, e.g. length 10, start 2 gives 2..10; a
        // negative start counts back from the end, e.g. start -3 gives 0..7.
        val selectionEnd = end?.let { maxOf(start, it) }
            ?: minOf(this.length + start, this.length)
        // A start past the text end collapses to an empty range at the end, e.g. length 10, start
        // 12 gives 10..10.
        val selectionStart = minOf(start, selectionEnd)
        val selectionLast = maxOf(start, selectionEnd)
        setSpan(
            span,
            maxOf(selectionStart, 0),
            minOf(selectionLast, this.length),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    return this
}

/**
 * Appends spans to the added trailing lambda
 * @receiver SpannableStringBuilder
 * @param spans
 * @param builderAction string builder used to add to string
 */
fun SpannableStringBuilder.appendSpans(spans: Array<Any>, builderAction: (SpannableStringBuilder) -> Unit) {
    // A separate builder means the default whole-text selection covers only the newly built text,
    // not what is already in this builder.
    val builder = SpannableStringBuilder()
    builderAction(builder)
    // An empty result appends nothing and attaches no span.
    if (builder.isEmpty()) {
        return
    }

    spans.forEach { span ->
        builder.addSpanToSelection(span)
    }

    this.append(builder)
}

/**
 * Margin width of a single indentation level
 * @param context
 * @return margin width
 */
private fun itemMargin(context: Context) =
    R.dimen.list_item_padding_larger.toDimension(context)

private fun itemTextOffset(context: Context) =
    R.dimen.list_item_margins.toDimension(context)

/**
 * Negative, so the bullet is drawn that far back from the indentation edge, leaving a gap before
 * the text.
 */
private fun itemBulletOffset(context: Context) =
    (-1f * R.dimen.list_item_padding_small.toDimension(context))

/**
 * Appends a standard bullet point item
 * @receiver [SpannableStringBuilder]
 * @param context
 * @param indentationLevel bullet indentation level
 * @param builderAction operation that will generate text
 */
fun SpannableStringBuilder.appendStandardBullet(context: Context, indentationLevel: Int = 1, builderAction: (SpannableStringBuilder) -> Unit) {
    appendSpans(
        arrayOf<Any>(
            TextLeadingMarginSpan(
                marginWidth = itemMargin(context),
                marginOffset = itemBulletOffset(context),
                textOffset = itemTextOffset(context),
                indentationLevel = indentationLevel
            )
        ),
        builderAction
    )
}

/**
 * Offset 0 puts the right edge of the number text exactly on the indentation edge.
 */
fun SpannableStringBuilder.appendStandardOrderedItem(context: Context, number: Int, indentationLevel: Int = 1, builderAction: (SpannableStringBuilder) -> Unit) {
    appendSpans(
        arrayOf<Any>(
            TextLeadingMarginSpan(
                marginWidth = itemMargin(context),
                marginOffset = 0f,
                textOffset = itemTextOffset(context),
                indentationLevel = indentationLevel,
                marginText = "${number}."
            )
        ),
        builderAction
    )
}

/**
 * If this SpannableStringBuilder has an existing text element, appends a delimiter between the existing text and a subsequent text entry.
 * @param delimiter
 * @receiver SpannableStringBuilder
 */
fun SpannableStringBuilder.appendDelimiter(delimiter: CharSequence) {
    // An empty builder gets no delimiter, so the first value never starts with one.
    if (isNotEmpty() && delimiter.isNotEmpty()) {
        append(delimiter)
    }
}

/**
 * Adds text with a leading delimiter (if required)
 */
fun SpannableStringBuilder.appendDelimitedValue(value: CharSequence, delimiter: CharSequence = "") {
    appendDelimiter(delimiter)
    append(value)
}

/**
 * Adds a label string, and the value following it. Span only value
 * {label}{delimiter}{value}
 * @param label label in regular
 * @param value value in bold
 * @param delimiter delimiter between label and value
 */
fun SpannableStringBuilder.appendLabelValue(label: String, value: String, delimiter: String = "") {
    append(label)
    if (delimiter.isNotEmpty()) {
        append(delimiter)
    }
    val span = StyleSpan(Typeface.BOLD)
    // Taken after the label and delimiter, so only the value is bold.
    val start = length
    append(value)
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * Adds a value, and the label following it. Span only value
 * {value}{delimiter}{label}
 * @param value value in bold
 * @param label label in regular
 * @param delimiter delimiter between value and label
 * @receiver SpannableStringBuilder
 */
fun SpannableStringBuilder.appendValueLabel(value: String, label: String, delimiter: String = "") {
    val span = StyleSpan(Typeface.BOLD)
    val start = length
    append(value)
    // Set before the delimiter and label are appended; the exclusive end keeps them regular.
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    if (delimiter.isNotEmpty()) {
        append(delimiter)
    }
    append(label)
}

/**
 * Appends a path as a split filename - extension
 * @param path
 * @param context
 * @param filenameColorId filename text color
 * @param filenameSizeId filename text size
 * @param extensionColorId extension text color
 * @param extensionSizeId extension text size
 * @receiver SpannableStringBuilder
 */
fun SpannableStringBuilder.appendPath(
    path: String,
    context: Context,
    filenameColorId: Int = R.color.text,
    filenameSizeId: Int = R.dimen.dialog_text_size_description,
    extensionColorId: Int = R.color.text_faded,
    extensionSizeId: Int = R.dimen.dialog_text_size_details
) {
    val(filename, extension) = path.toFilenameExtension()
    val filenameSpan = ForegroundColorSpan(filenameColorId.toColor(context))
    val filenameStart = length
    // The color span is set after this returns so it covers the same range as the size span.
    size(
        filenameSizeId.toDimension(context)
    ) {
        it.append(filename)
    }
    setSpan(filenameSpan, filenameStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    // Without an extension only the filename is appended.
    if (extension != null) {
        val extensionSpan = ForegroundColorSpan(extensionColorId.toColor(context))
        val extensionStart = length
        size(
            extensionSizeId.toDimension(context)
        ) {
            it.append(extension)
        }
        setSpan(extensionSpan, extensionStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Add an inline image from a drawable resource, optionally tinted
 */
fun SpannableStringBuilder.appendImage(context: Context, @DrawableRes resourceId: Int, @ColorInt colorInt: Int? = null, verticalAlignment: Int? = null) {
    if (colorInt != null) {
        val coloredDrawable = resourceId.toDrawable(context).colored(colorInt)
        appendImage(context, coloredDrawable, verticalAlignment)
    } else {
        appendImage(context, resourceId.toDrawable(context), verticalAlignment)
    }
}

/**
 * Add an inline image to string builder
 * @param context
 * @param drawable drawable to use
 * @param verticalAlignment specify an alignment or use centered option null
 * @receiver SpannableStringBuilder
 */
fun SpannableStringBuilder.appendImage(context: Context, drawable: DrawableResource, verticalAlignment: Int? = null) {
    // Nothing is appended when the resource yields no drawable.
    drawable.toDrawable(context)?.let {
        appendImage(context, it, verticalAlignment)
    }
}

/**
 * Add an inline image to string builder
 * @param context
 * @param drawable drawable to use
 * @param verticalAlignment specify an alignment or use centered option null
 * @receiver SpannableStringBuilder
 */
fun SpannableStringBuilder.appendImage(context: Context, drawable: Drawable, verticalAlignment: Int? = null) {
    // Null alignment uses the centered span on the drawable itself; any other value renders a
    // bitmap made from it.
    val span: DynamicDrawableSpan = if (verticalAlignment == null) {
        CenteredImageSpan(drawable)
    } else {
        ImageSpan(context, drawable.toBitmap(), verticalAlignment)
    }
    // The image replaces a one-character placeholder, so plain-text reads of the result contain
    // "*" there.
    append(SpannableStringBuilder("*").addSpanToSelection(span))
}
/**
 * Spans visible in this string (CharBuilder)
 * @param start
 * @param end
 * @receiver Spanned
 */
fun Spannable.visibleSpans(start: Int = 0, end: Int? = null): Sequence<Any> {
    // Only CharacterStyle spans are returned, so paragraph spans such as leading margins are left
    // out. A null end means the text length.
    return getSpans(start, end ?: length, CharacterStyle::class.java)
        .asSequence()
}

/**
 * Generates debug description including span flags
 * @receiver Spannable
 */
fun Spannable.spanLogDescription(span: Any, start: Int, end: Int, flags: Int): String {
    val flagsDescription = flags.asSpanFlagsLogDescription()
    val startFlag = if (flagsDescription.isEmpty()) "" else "[${flagsDescription.first()}]"
    val endFlag = if (flagsDescription.isEmpty()) "" else "[${flagsDescription.last()}]"
    // Example output: "StyleSpan 3[I]-8[E]" for an inclusive-exclusive span over 3..8.
    return "${span::class.java.simpleName} $start$startFlag-$end$endFlag"
}

/**
 * Generates debug description including span flags
 * @receiver Spannable
 */
fun Spannable.spanLogDescription(span: Any) = spanLogDescription(span, getSpanStart(span), getSpanEnd(span), getSpanFlags(span))

/**
 * Generates start/end span description: [I]nclude, [E]xclude (start first, end second)
 * @receiver span property flags
 * @return start include/exclude, end include/exclude (empty if unknown flags)
 */
fun Int.asSpanFlagsLogDescription() = when {
    hasFlag(Spanned.SPAN_INCLUSIVE_INCLUSIVE) -> "II"
    hasFlag(Spanned.SPAN_INCLUSIVE_EXCLUSIVE) -> "IE"
    hasFlag(Spanned.SPAN_EXCLUSIVE_INCLUSIVE) -> "EI"
    hasFlag(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) -> "EE"
    else -> ""
}

/**
 * Every bit of the flag must be set; extra bits in the value do not prevent a match.
 */
private fun Int.hasFlag(flag: Int) = (this and flag) == flag
