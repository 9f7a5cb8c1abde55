/*
 * A multi-line edit field that keeps @-mentions as whole units, offers a user-search dropdown for
 * the text after '@', and toggles style and link spans over the selection. Setting
 * isMentionsEnabled installs or removes the Adapter, the '@' tokenizer, a TextWatcher and a
 * SpanWatcher. After each edit the TextWatcher repairs mention spans in the changed range. Once
 * after a paste it also swaps pasted style spans for their expected classes. bind loads content,
 * toggleFormat and toggleLink edit spans, and rawText, formattedText and mentions read the content
 * back.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.views

import android.content.Context
import android.database.DataSetObserver
import android.text.Editable
import android.text.InputType
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.MultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.extensions.addSpanToSelection
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.spanLogDescription
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.extensions.visibleSpans
import com.dalmetix.motimate.model.common.Mention
import com.dalmetix.motimate.model.common.TextBlock
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.ui.dispatch.pulse.LinkEditDispatcher
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MentionUtils
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.utils.ui.TextBlocksConverter
import com.dalmetix.motimate.utils.ui.TextBlocksRenderer
import com.dalmetix.motimate.utils.ui.expectedSpanStyle
import com.dalmetix.motimate.utils.ui.span
import com.dalmetix.motimate.utils.ui.spanClass
import com.dalmetix.motimate.view.helpers.RoundedBackground
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoModel
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoViewHolder
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * The init block runs while isMentionsEnabled is still false, so the adapter and tokenizer start
 * cleared and mentions stay off until a caller sets the property. The rounded background is drawn
 * unless the customBackgroundEnabled attribute is false.
 */
class MentionEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatMultiAutoCompleteTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Caps only the number of rows used to size the dropdown, not the number of results: seven
         * results still give a dropdown four rows tall.
         */
        private const val MAX_MENTIONS = 4
        private const val TAG = "MentionEditText"
    }

    /**
     * Invoked from Filter.performFiltering, which runs off the main thread. It receives the token
     * without its leading '@' and the current searchIdentifier. When it is null, the results have
     * count 0 and the dropdown is invalidated.
     */
    var onSearchListener: ((CharSequence, Long?) -> List<UserInfoModel>)? = null
    var searchIdentifier: Long? = null

    /**
     * Delegates.observable fires on every assignment, even of the same value, so each set re-runs
     * all three setup steps.
     */
    var isMentionsEnabled: Boolean by Delegates.observable(false) { _, _, _ ->
        setupAdapter()
        setupTokenizer()
        setupTextChangeListener()
    }

    var isBackgroundEnabled: Boolean by Delegates.observable(true) { _, _, enabled ->
        roundedBackground.isEnabled = enabled
    }

    var isRichTextEnabled = false
    /**
     * Set by the paste menu item and reset by the next afterTextChanged in fixPastedSpans, so only
     * the first text change after a paste gets its spans converted.
     */
    private var isChangeAfterPaste = false

    private val roundedBackground: RoundedBackground by lazy {
        RoundedBackground(this)
    }

    private val mentionUtils: MentionUtils by lazy {
        MentionUtils(MentionUtils.Mode.EDITING)
    }

    /**
     * Lazy, so one instance exists and removeTextChangedListener can find the same object that was
     * added earlier.
     */
    private val textWatcher: TextWatcher by lazy {
        createTextWatcher()
    }

    private val spanWatcher: SpanWatcher by lazy {
        createSpanWatcher()
    }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        dropDownAnchor = this.id
        // Counted from findTokenStart, which includes the '@', so "@ab" (3 chars) starts filtering
        // and the search receives "ab".
        threshold = 3

        roundedBackground.run {
            cornerRadiusFixed = R.dimen.medium_button_corner_radius.toDimension(context)
            borderColor = R.color.list_divider.toColor(context)
            backgroundColor = R.color.list_item_light.toColor(context)
        }

        context.typedArray(attrs, R.styleable.MentionEditText) {
            isBackgroundEnabled = getBoolean(R.styleable.MentionEditText_customBackgroundEnabled, true)
        }

        // The observable's initial value does not trigger its callback, so these calls put the
        // view in the state the setter would produce for false.
        setupAdapter()
        setupTokenizer()
        setupTextChangeListener()
    }

    override fun showDropDown() {
        // A negative offset lifts the popup above the field: with dropDownHeight 300, height 120
        // and padding 8, the offset is -428. dropDownHeight is set by the Adapter's observer
        // before the list is shown.
        dropDownVerticalOffset = -(dropDownHeight + height + R.dimen.list_item_padding_small.toDimension(context).toInt())
        super.showDropDown()
    }

    /**
     * Records the mention under the selection and its start now, then checks again 100 ms later.
     * Only a bare caret strictly inside the same mention, whose start has not moved, is widened to
     * the whole mention. For example, a caret at 8 inside a mention at 5-12 becomes the selection
     * 5-12, while a caret at 5 or 12 is left alone. With no mention, the recorded start is -1 and
     * the null suspect never matches.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // don't allow selecting part of mention, select whole mention instead
        val mentionSuspect = mentionInRange(selStart, selEnd)
        val initialSpanStart = editableText.getSpanStart(mentionSuspect)
        onMainAfter(100) {
            mentionInRange(selStart, selEnd)?.also { mention ->
                if (mention == mentionSuspect &&
                        editableText.getSpanStart(mention)
                                .let { spanStart ->
                                    editableText.getSpanEnd(mention)
                                            .let { spanEnd ->
                                                selStart == selEnd && initialSpanStart == spanStart && selStart != spanStart && selStart != spanEnd
                                            }
                                }) {
                    // select span start-end
                    setSelection(editableText.getSpanStart(mention), editableText.getSpanEnd(mention))
                }
            }
        }

        // Runs at once; the widening above happens later, as a separate setSelection.
        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Flags the paste before super inserts the text, so the resulting afterTextChanged sees
        // the flag.
        if (id == android.R.id.paste) {
            isChangeAfterPaste = true
        }

        return super.onTextContextMenuItem(id)
    }

    /**
     * textBlocks take precedence; text and mentions are used only when textBlocks is null.
     */
    fun bind(parameters: Parameters) {
        val renderer = TextBlocksRenderer(true)
        val text: CharSequence = if (parameters.textBlocks != null) {
            renderer.formattedText(parameters.textBlocks)
        } else {
            renderer.formattedText(parameters.text, parameters.mentions)
        }

        setText(
                Editable.Factory.getInstance().newEditable(text)
        )
        // The new Editable does not carry the SpanWatcher span, so it is attached again over the
        // full new length. The TextWatcher is removed and re-added, so it is never doubled.
        setupTextChangeListener()
        // Deferred so the caret is placed at the end of the newly loaded text.
        onMainAfterLoad {
            setSelection(this@MentionEditText.text.length)
        }
    }

    private fun setupAdapter() =
            if (isMentionsEnabled) {
                // A fresh Adapter, with no models, is created on each enable.
                setAdapter(Adapter())
            } else {
                setAdapter(null)
            }

    private fun setupTokenizer() {
        if (isMentionsEnabled) {
            setTokenizer(object : MultiAutoCompleteTextView.Tokenizer {
                // Scans back to the nearest '@' and returns its index, so the token includes the
                // '@'. For "hi @jo" with the cursor at 6, the scan stops at 4 and returns 3,
                // giving the token "@jo". The scan crosses spaces and newlines. With no '@' before
                // the cursor, it returns the cursor, an empty token that never reaches the
                // threshold.
                override fun findTokenStart(text: CharSequence, cursor: Int): Int {
                    var i = cursor
                    while (i > 0 && text[i - 1] != '@') {
                        i--
                    }
                    //Check if token really started with @, else we don't have a valid token
                    if (i < 1 || text[i - 1] != '@') {
                        return cursor
                    }
                    // ignore the token if it already belongs to a mention
                    return mentionInRange(i, cursor)?.let { cursor } ?: i - 1
                }

                // Only a space ends a token; a newline does not. The result is the first space at
                // or after the cursor, or the text length.
                override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
                    val len = text.length
                    var i = cursor
                    while (i < len) {
                        if (text[i] == ' ') {
                            return i
                        } else {
                            i++
                        }
                    }

                    return len
                }

                // Returning the text unchanged lets the Spannable from getItem, with its
                // MentionSpan, be inserted as is, with no separator appended.
                override fun terminateToken(text: CharSequence) = text
            })
        } else {
            setTokenizer(null)
        }
    }

    private fun setupTextChangeListener() {
        if (isMentionsEnabled) {
            removeTextChangedListener(textWatcher)
            addTextChangedListener(textWatcher)
            // setSpan on an object that is already attached moves it instead of adding a second
            // one. INCLUSIVE_INCLUSIVE lets the watcher range grow with text typed at either edge.
            editableText.setSpan(spanWatcher, 0, editableText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            removeTextChangedListener(textWatcher)
            editableText.removeSpan(spanWatcher)
        }
    }

    /**
     * Only onSpanChanged acts. When a MentionSpan moves or resizes, mentions across its old range
     * are repaired. All other callbacks only log, and only while isRichTextEnabled is set.
     */
    private fun createSpanWatcher(): SpanWatcher = object : SpanWatcher {
        override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {
            if (isRichTextEnabled) {
                logSpan(what, "onSpanAdded", "at $start-$end")
            }
        }

        override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {
            if (isRichTextEnabled) {
                logSpan(what, "onSpanRemoved", "at $start-$end")
            }
        }

        override fun onSpanChanged(text: Spannable?, what: Any?, ostart: Int, oend: Int, nstart: Int, nend: Int) {
            if (what is MentionSpan) {
                fixMentionSpans(editableText, ostart, oend)
            }
            if (isRichTextEnabled) {
                logSpan(what, "onSpanChanged", "from $ostart-$oend to $nstart-$nend")
            }
        }

        private fun logSpan(span: Any?, function: String, message: String) {
            Log.v(TAG) { "<<SpanWatcher.$function>> ${span?.let { it::class.java.simpleName } ?: "(null)"} $message" }
            editableText.visibleSpans().forEach {
                Log.v(TAG) { "- ${editableText.spanLogDescription(it)}" }
            }
        }
    }

    /**
     * beforeTextChanged stores the range the new text will occupy, start to start+after, and
     * afterTextChanged repairs that range. Typing one char at 10 gives 10-11, and deleting three
     * chars at 10 gives 10-10.
     */
    private fun createTextWatcher(): TextWatcher = object : TextWatcher {
        var changeStart = -1
        var changeEnd = -1
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            changeStart = start
            changeEnd = start + after
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // noop
        }

        override fun afterTextChanged(s: Editable) {
            // Mentions are repaired before pasted spans are converted. Edits made here fire the
            // watchers again, nested inside this call.
            fixMentionSpans(s, changeStart, changeEnd)
            fixPastedSpans(s, changeStart, changeEnd)
            if (isRichTextEnabled) {
                Log.v(TAG) { "=== TEXT CHANGED: $editableText ===" }
                editableText.visibleSpans().forEach {
                    Log.v(TAG) { "- ${editableText.spanLogDescription(it)}" }
                }
            }
        }
    }

    private fun logToggleFormat(style: TextBlock.StyleRange.Style, message: () -> String) {
        Log.v(TAG) {
            "Toggling $style: ${message()}"
        }
    }

    private fun MentionEditText.removeFormatSpan(span: Any) {
        Log.v(TAG) { "> Removing ${editableText.spanLogDescription(span)} " }
        editableText.removeSpan(span)
    }

    /**
     * Calling this with a span that is already attached only changes its range and flags.
     */
    private fun MentionEditText.addFormatSpan(span: Any, start: Int, end: Int, flags: Int) {
        Log.v(TAG) { "> Adding ${editableText.spanLogDescription(span, start, end, flags)}" }
        editableText.setSpan(span, start, end, flags)
    }

    /**
     * Looks at spans of the style's class that overlap or touch the selection. It returns true if
     * any case was handled, which tells toggleFormat not to create a new span. The branch order
     * matters: a caret at a span's start or end also satisfies the inside test, so the caret
     * branches must come first. The style parameter is used only for logging; span supplies the
     * class and new instances.
     */
    private fun MentionEditText.toggleExistingSpan(style: TextBlock.StyleRange.Style, span: TextBlock.StyleRange.Style): Boolean {
        var result = false
        editableText.getSpans(selectionStart, selectionEnd, span.spanClass().java)
                .forEach {
                    val spanStart = editableText.getSpanStart(it)
                    val spanEnd = editableText.getSpanEnd(it)
                    when {
                        // A caret at the start still counts as handled, so no new span is created
                        // there.
                        isCaretOnly && isSpanStartSelected(spanStart) -> { // caret placed at start of the same span
                            result = true
                            logExistingSpan(it, style, { "caret on span start" })
                            // NOOP
                        }
                        isCaretOnly && isSpanEndSelected(spanEnd) -> { // caret placed after end of the same span
                            result = true
                            logExistingSpan(it, style, { "caret on span end" })
                            // Re-setting the span as INCLUSIVE_EXCLUSIVE stops text typed at its
                            // end from joining it, which turns the style off for further typing.
                            addFormatSpan(it, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        // Removes the span and restores only the parts outside the selection. Bold
                        // at 0-10 with selection 3-6 becomes bold at 0-3 and 6-10. A caret at 5
                        // splits it into 0-5 and 5-10. A selection equal to the span removes it
                        // entirely.
                        isSelectionInsideSpanInclusive(spanStart, spanEnd) -> { // selected text is inside existing span
                            result = true
                            logExistingSpan(it, style, { "selection ${selectionStart}-$selectionEnd within span" })
                            removeFormatSpan(it)
                            if (spanStart < selectionStart) {
                                logExistingSpan(it, style, { "extending with " })
                                addFormatSpan(span.span(), spanStart, selectionStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            if (selectionEnd < spanEnd) {
                                addFormatSpan(span.span(), selectionEnd, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            }
                        }
                        // Reached only when the selection extends past the span on at least one
                        // side. The span then grows to the union: span 5-10 with selection 2-7
                        // becomes 2-10.
                        isTextSelected && (isSelectionBeforeSpan(spanStart) || isSelectionAfterSpan(spanEnd)) -> { // span is touching selected text
                            result = true
                            val start = min(selectionStart, spanStart)
                            val end = max(selectionEnd, spanEnd)
                            logExistingSpan(it, style, { "selection ${selectionStart}-$selectionEnd, extending span to $start-$end" })
                            addFormatSpan(it, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
        return result
    }

    private val MentionEditText.isCaretOnly
        get() = selectionEnd == selectionStart

    private val MentionEditText.isTextSelected
        get() = selectionStart < selectionEnd

    private fun MentionEditText.isSpanStartSelected(spanStart: Int) = selectionStart == spanStart
    private fun MentionEditText.isSpanEndSelected(spanEnd: Int) = selectionEnd == spanEnd

    private fun MentionEditText.isSelectionBeforeSpan(spanStart: Int) = selectionStart < spanStart
    private fun MentionEditText.isSelectionAfterSpan(spanEnd: Int) = selectionEnd > spanEnd
    private fun MentionEditText.isSelectionInsideSpanInclusive(spanStart: Int, spanEnd: Int) =
            selectionStart >= spanStart && selectionEnd <= spanEnd

    private fun logExistingSpan(span: Any, style: TextBlock.StyleRange.Style, message: () -> String) {
        logToggleFormat(style, { "Found ${editableText.spanLogDescription(span)}, ${message()}" })
    }

    /**
     * A new span is INCLUSIVE_INCLUSIVE. With only a caret it starts at zero length and grows as
     * the user types at that spot.
     */
    fun toggleFormat(style: TextBlock.StyleRange.Style) {
        if (toggleExistingSpan(style, style)) {
            return
        }

        logToggleFormat(style, { "Creating new span" })
        addFormatSpan(style.span(), selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    /**
     * If the selection overlaps a LinkSpan, the first one found supplies the range, title and URL,
     * instead of the selected text. start and end are captured now and used when the dialog result
     * arrives.
     */
    fun toggleLink() {
        var start = selectionStart
        var end = selectionEnd
        var initialTitle = editableText.subSequence(start, end).toString()
        var initialLink: String? = null

        // first try to get existing link span
        var existingLink: LinkSpan? = null
        editableText.getSpans(selectionStart, selectionEnd, LinkSpan::class.java)
                .firstOrNull()?.also { link ->
                    existingLink = link

                    start = editableText.getSpanStart(link)
                    end = editableText.getSpanEnd(link)
                    initialTitle = editableText.subSequence(start, end).toString()
                    initialLink = link.url
                }

        // open link dialog
        LinkEditDispatcher(findFragment())
                .title(initialTitle)
                .link(initialLink)
                .dispatchWithResult(object : LinkEditDispatcher.ResultHandler {
                    override fun onLinkEditResult(result: LinkEditDispatcher.Result) {
                        when (result) {
                            is LinkEditDispatcher.Result.Remove -> {
                                editableText.removeSpan(existingLink)
                            }
                            is LinkEditDispatcher.Result.Link -> {
                                val link = LinkSpan(context, result.link)
                                when {
                                    // With a caret at 7 and the title "docs", the text 7-11 is
                                    // inserted and the link covers exactly 7-11.
                                    start == end -> {
                                        // if nothing was selected, just set span over inserted title
                                        editableText.insert(end, result.title)
                                        editableText.setSpan(link, end, end + result.title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                                    }
                                    result.title == initialTitle -> {
                                        // if title hasn't changed - just replace or set existing or new link span
                                        editableText.removeSpan(existingLink)
                                        editableText.setSpan(link, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    }
                                    else -> {
                                        // if title has changed - remove old link span, replace old title with new at same position and add new link
                                        editableText.removeSpan(existingLink)
                                        // A link at 4-9 reading "hello" and retitled "hi" becomes
                                        // "hi" at 4, with the link at 4-6.
                                        editableText.replace(start, end, result.title)
                                        editableText.setSpan(link, start, start + result.title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            }
                        }
                        // Shows the keyboard again after the dialog closes, whichever result came
                        // back.
                        onMainAfterLoad {
                            showSoftKeyboard()
                        }
                    }
                })
    }

    /**
     * Works on a copy, so the visible text keeps its mention spans. Each span's bounds are read
     * just before its replacement, so the length changes from earlier replacements do not misplace
     * later ones.
     */
    fun rawText(): String {
        return Editable.Factory.getInstance().newEditable(editableText)
                .also { editable ->
                    // replace mentions with their placeholder
                    editable.getSpans(0, editable.length, MentionSpan::class.java)
                            .reversed()
                            .forEach {
                                editable.replace(editable.getSpanStart(it), editable.getSpanEnd(it), mentionUtils.mentionPlaceholder(it.mention.id))
                            }
                }.toString()
    }

    fun formattedText(): TextBlocks? = TextBlocksConverter().convert(editableText)

    /**
     * Mention spans over the whole text, in the order getSpans returns them.
     */
    fun mentions() = mentionSpans(0, length()).map { it.mention }

    /**
     * getSpans also returns spans that only touch the range's edges, so a zero-length range at a
     * mention's boundary still finds it.
     */
    private fun mentionSpans(start: Int, end: Int) = editableText.getSpans(start, end, MentionSpan::class.java).asList()

    private fun mentionInRange(start: Int, end: Int) = mentionSpans(start, end).firstOrNull()

    private fun fixMentionSpans(text: Editable, start: Int, end: Int) {
        mentionSpans(start, end).forEach { mentionIt ->
            text.getSpanStart(mentionIt)
                    .let { spanStart ->
                        text.getSpanEnd(mentionIt)
                                .let { spanEnd ->
                                    if (spanStart >= 0 && spanEnd >= 0) {
                                        // current text within span
                                        val spanText = text.subSequence(spanStart + 1, spanEnd).toString()
                                        // span text with user name after placed text
                                        val endText = mentionIt.mention.name.let { name ->
                                            text.subSequence(spanStart + 1, min(spanStart + 1 + name.length, text.length)).toString()
                                        }

                                        if (mentionIt.mention.name != spanText) {
                                            // remove span in any case
                                            text.removeSpan(mentionIt)

                                            // restore span in case of deletion/segmentation by user text
                                            if (mentionIt.mention.name == endText) {
                                                text.setSpan(mentionIt, spanStart, min(spanStart + 1 + mentionIt.mention.name.length, text.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                return@forEach
                                            }

                                            // remove segmented/deleted mention text
                                            text.delete(spanStart, spanEnd)
                                        }
                                    }
                                }
                    }
        }
    }

    /**
     * Runs only on the first change after a paste. Spans whose expectedSpanStyle is null, or that
     * already have the expected class, are kept. Any other span is replaced by a fresh span of
     * that style with the same range and flags.
     */
    private fun fixPastedSpans(text: Editable, start: Int, end: Int) {
        if (isChangeAfterPaste) {
            isChangeAfterPaste = false
            text.visibleSpans(start, end).forEach {
                val spanStyle = it.expectedSpanStyle() ?: return@forEach
                val expectedSpanClass = spanStyle.spanClass()
                if (it::class == expectedSpanClass) {
                    // do nothing if already is expected class
                    return@forEach
                }

                val spanStart = text.getSpanStart(it)
                val spanEnd = text.getSpanEnd(it)
                val spanFlags = text.getSpanFlags(it)
                // remove existing span
                text.removeSpan(it)
                // add new span of expected class
                text.setSpan(spanStyle.span(), spanStart, spanEnd, spanFlags)
            }
        }
    }

    /**
     * Reads the outer view's onSearchListener, searchIdentifier, mentionUtils and context, and
     * writes its dropDownHeight.
     */
    inner class Adapter : BaseAdapter(), Filterable {

        var models: List<UserInfoModel>? = null

        init {
            // On every notifyDataSetChanged, sets the height to row height times min(count, 4):
            // rows 56 px tall with 2 results give 112. Invalidation does not reach onChanged, so
            // an empty search keeps the previous height.
            registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    (UserInfoViewHolder.intrinsicHeight(context) * (models?.size ?: 0).coerceAtMost(MAX_MENTIONS)).let {
                        dropDownHeight = it.toInt()
                    }
                    super.onChanged()
                }
            })
        }

        private fun stripLeadingAt(s: CharSequence): CharSequence = if (s.startsWith('@')) s.subSequence(1, s.length) else s

        override fun getFilter(): Filter = object : Filter() {
            // A null or empty constraint returns empty results with count 0, and the listener is
            // not called.
            override fun performFiltering(constraint: CharSequence?) = FilterResults()
                    .also { results ->
                        if (constraint == null || constraint.isEmpty()) {
                            return@also
                        }

                        val trimmedConstraint = stripLeadingAt(constraint)
                        val models = onSearchListener?.invoke(trimmedConstraint, searchIdentifier)

                        results.apply {
                            values = models
                            count = models?.size ?: 0
                        }
                    }

            // Runs on the main thread. A positive count replaces models. Otherwise the adapter is
            // invalidated and models keeps its previous list.
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    models = (results.values as List<*>).map { it as UserInfoModel }
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

            // Items from getItem are SpannableStringBuilder, so they come back unchanged with
            // their MentionSpan, and that is what the widget inserts for the token.
            override fun convertResultToString(resultValue: Any?): CharSequence = if (resultValue is Spannable) {
                resultValue
            } else {
                super.convertResultToString(resultValue)
            }
        }

        override fun getCount() = models?.size ?: 0

        override fun getItemId(position: Int) = models!![position].id

        /**
         * Builds a new Mention and a new Spannable on each call. The text from
         * mentionUtils.mentionText gets a MentionSpan through addSpanToSelection.
         */
        override fun getItem(position: Int): Any? {
            return models!![position]
                    .let { model ->
                        Mention(model.id, model.name, model.avatarUrl, model.groupIds)
                                .let { mention ->
                                    mentionUtils.mentionText(model.name)
                                            .let { text ->
                                                SpannableStringBuilder(text)
                                                        .addSpanToSelection(MentionSpan(context, mention))
                                            }
                                }
                    }
        }

        /**
         * Stores the holder as the view's tag so getView can find it again when the view is
         * reused.
         */
        private fun createViewHolder(parent: ViewGroup?, model: UserInfoModel) = model.onCreateViewHolder(parent!!).also {
            it.itemView.setTag(it)
        }

        /**
         * Binds the model at this position into either a fresh holder or the one stored in
         * convertView's tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val model = models!![position]

            val viewHolder = if (convertView == null) {
                createViewHolder(parent, model)
            } else {
                convertView.tag as RecyclerView.ViewHolder?
            }
            viewHolder?.let { model.onBindViewHolder(it) }
            return viewHolder!!.itemView
        }
    }

    /**
     * bind prefers textBlocks; text and mentions are used only when textBlocks is null.
     */
    data class Parameters(val text: CharSequence, val textBlocks: TextBlocks? = null, val mentions: List<Mention>? = null)
}
