/*
 * Shows a vertical list of document rows separated by dividers, one row for each entry in the
 * files passed to bind. Each bind clears the old rows, stores the optional action text for
 * accessibility, and builds a row whose icon comes from the extension of the document's name. The
 * allowRemove layout attribute, read once at construction, decides whether rows show a delete
 * button and whether the accessibility action removes or selects. A plain tap on a row always
 * reports selection to the listener.
 */
package com.dalmetix.motimate.view.control

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.ViewDocumentBinding
import com.dalmetix.motimate.extensions.dp
import com.dalmetix.motimate.extensions.iconForDocumentExtension
import com.dalmetix.motimate.extensions.setAccessibilityDoubleTapToSuffix
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.extensions.typedArray
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import java.io.File

class DocumentsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Holds everything one bind call needs; files may be null, in which case bind only clears the
     * existing rows.
     */
    data class Parameters(val files: List<Document>?, val listener: Listener? = null,
                          val documentAction: StringResource? = null) {
        class Builder {
            private var files: List<Document>? = null
            private var listener: Listener? = null
            private var documentAction: StringResource? = null

            fun files(value: List<Document>?) = this.apply { files = value }
            fun listener(value: Listener?) = this.apply { listener = value }
            /**
             * The two overloads store the action text either as a string resource id, resolved
             * later against a context, or as a literal string.
             */
            fun documentAction(resourceId: Int) = this.apply { documentAction = StringResource.Resource(resourceId) }
            fun documentAction(title: String) = this.apply { documentAction = StringResource.String(title) }

            fun get() = Parameters(files = files, listener = listener, documentAction = documentAction)
        }
    }

    /**
     * identifier is only handed back to the listener inside the Document; name is both the shown
     * text and the source of the icon's extension.
     */
    data class Document(val identifier: Any? = null, val name: String, val filename: String)
    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        fun onDocumentSelected(document: Document) { }
        fun onDocumentRemove(document: Document) { }
    }

    private var actionDescription: StringResource? = null
    /**
     * Declared above the init block at the end of the class, so this false initializer runs first
     * and the attribute value read in init is kept; moving this below that block would reset it to
     * false.
     */
    private var allowRemove = false

    // region Bind
    fun bind(parameters: Parameters) {
        // Data
        removeAllViews()
        // Replaced on every bind, even with null, so rows from this call get an accessibility
        // action only when this call supplied the text.
        actionDescription = parameters.documentAction
        parameters.files?.forEach { addDocumentView(it, allowRemove, parameters.listener) }
    }

    /**
     * Lets callers fill a builder in a lambda, e.g. bind { files(list).documentAction("Open")
     * }.
     */
    fun bind(handler: Parameters.Builder.() -> Unit) = bind(
        Parameters.Builder().apply(handler).get())
    // endregion

    // region Helpers
    // Add a document view
    private fun addDocumentView(document: Document, allowRemove: Boolean, listener: Listener?) {
        // Create the document view
        val documentView = DocumentView(context, document)
        // Example: for a document named Report.pdf the description is the titleDocument text, a
        // space, then Report.pdf.
        documentView.contentDescription = R.string.titleDocument.toString(documentView.context) + " ${document.name}"
        actionDescription?.let {
            documentView.setAccessibilityDoubleTapToSuffix(it.toString(documentView.context).toString()) {
                // With removal allowed the accessibility action removes the document, while a
                // plain click on the row still selects it; the lambda then returns true.
                if (allowRemove) listener?.onDocumentRemove(document)
                else listener?.onDocumentSelected(document)
                true
            }
        }
        documentView.setOnClickListener { listener?.onDocumentSelected(document) }
        // Also wires the delete button, which is visible only when allowRemove is set.
        documentView.setOnDeleteListener(allowRemove, listener)
        addView(documentView)
    }
    // endregion

    // region Initialization
    private class DocumentView(context: Context, val document: Document): ConstraintLayout(context) {
        private fun icon(fileName: String): Drawable {
            // Example: Report.PDF gives pdf, so the icon lookup does not depend on the extension's
            // case.
            val fileExtension = File(fileName).extension.lowercase()
            return context.iconForDocumentExtension(fileExtension)
        }

        /**
         * Assigned in init from the inflated binding, so it is ready before addDocumentView calls
         * setOnDeleteListener.
         */
        private val deleteButton: ImageButton
        init {
            // Inflate the view
            val binding = ViewDocumentBinding.inflate(LayoutInflater.from(context), this, true)

            // UI
            binding.rootLayout.background = DrawableBuilder.rectangle(binding.rootLayout.radius)
                .stroke(1.dp.toInt(), R.color.list_border.toColor(context))
                .fill(R.color.list_item_dark.toColor(context))
                .get()
            // The icon is chosen from the displayed name, not from filename.
            binding.iconView.setImageDrawable(icon(document.name))

            // Data
            binding.fileNameView.text = document.name

            // Hook up views
            deleteButton = binding.deleteButton
        }

        fun setOnDeleteListener(allowRemove: Boolean, listener: Listener?) {
            deleteButton.visibility = if (allowRemove){
                View.VISIBLE
            } else {
                View.GONE
            }
            // The click listener is set even when the button is GONE; it only fires once the
            // button is visible and tapped.
            deleteButton.setOnClickListener { listener?.onDocumentRemove(document) }
        }

    }

    init {
        // UI
        orientation = VERTICAL
        showDividers = SHOW_DIVIDER_MIDDLE
        // With SHOW_DIVIDER_MIDDLE a divider goes only between rows, none above the first or below
        // the last.
        dividerDrawable = R.drawable.gallery_item_divider.toDrawable(context)

        // Data
        context.typedArray(attrs, R.styleable.DocumentsView) {
            // Defaults to false when the attribute is absent; bind passes the stored value to
            // every row it adds.
            allowRemove = getBoolean(R.styleable.DocumentsView_allowRemove, false)
        }
    }
    // endregion
}
