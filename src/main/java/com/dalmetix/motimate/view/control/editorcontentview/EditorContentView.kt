/*
 * Hosts a formatting bar and a recycler-backed content area, both driven by an
 * EditorContentViewModel scoped to a fragment. bind fills Parameters through a builder, obtains
 * the model, forwards its removal events to the Listener and hands it to the recycler model to
 * load. A static weak map lets the model's configuration callback reach the view last bound to it.
 * Bar taps, setGif and setAttachments do nothing before bind.
 */
package com.dalmetix.motimate.view.control.editorcontentview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.databinding.ViewContentBinding
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class EditorContentView : ConstraintLayout {

    private val formattingBar: EditorRichTextFormattingBar
    /**
     * Null until bind has run, so every call made through it is skipped before then.
     */
    private var editorContentViewModel: EditorContentViewModel? = null
    private val recyclerViewModel: RecyclerViewModel
    private val parameters = Parameters()
    private var listener: Listener? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val binding = ViewContentBinding.inflate(LayoutInflater.from(context), this)
        formattingBar = setupAsFormattingBar(binding.formattingBar)

        recyclerViewModel = RecyclerViewModel.create()
            .rootView(this)
            .get()
    }

    val editor: MentionEditText?
        get() = editorContentViewModel?.editTextModel?.textEditor

    /**
     * Parameters persists across calls, so values not set in a later builder keep those from an
     * earlier bind. Must be called while the fragment has a view, because its viewLifecycleOwner
     * is read.
     */
    fun bind(builder: Parameters.() -> Unit) {

        builder.invoke(parameters)

        // Fails with IllegalArgumentException when the builder did not set fragment.
        require(parameters.fragment != null)

        val fragment = parameters.fragment!!

        listener = parameters.listener

        // Scoped to the fragment: if a model of this class already exists there, the factory is
        // not run, and that model, with its original configurator and callback, is reused.
        val editorContentViewModel = ViewModelProvider(
            fragment,
            BaseViewModelFactory { createViewModel(parameters) }
        ).get(EditorContentViewModel::class.java)

        // Observers use the fragment's view lifecycle, so they stop when that view is destroyed.
        observeGifSelection(editorContentViewModel, fragment.viewLifecycleOwner)
        observeDocumentSelection(editorContentViewModel, fragment.viewLifecycleOwner)

        this.editorContentViewModel = editorContentViewModel
        // Rebinding repoints the model's entry to this view, which is where the configuration
        // callback sets the bar's visibility.
        boundViews[editorContentViewModel] = WeakReference(this)

        recyclerViewModel.setViewModel(editorContentViewModel, fragment)
        recyclerViewModel.load()
    }

    private fun createViewModel(parameters: Parameters): EditorContentViewModel {
        // The bar's visibility follows the model, shown only when rich text is enabled, on the
        // view most recently bound to it.
        var model: EditorContentViewModel? = null
        // model is read inside the callback only when it runs, after this assignment has
        // completed.
        model = EditorContentViewModel(
            mentionEditTextConfigurator = parameters.mentionEditTextConfigurator,
            onEditConfigurationCompleted = { config ->
                model?.let { m -> boundViews[m] }?.get()?.formattingBar?.visibility =
                    if (config.isRichTextEnabled)
                        View.VISIBLE
                    else
                        View.GONE
            }
        )
        return model
    }

    private fun setupAsFormattingBar(bar: EditorRichTextFormattingBar) = bar.apply {

        onToggleFormatRequested = {
            editorContentViewModel?.toggleFormat(it)
        }

        onToggleLinkRequested = {
            editorContentViewModel?.toggleLink()
        }
    }

    fun setGif(gif: GifResponse.Items?) {
        editorContentViewModel?.setGif(gif)
    }

    fun setAttachments(attachments: List<EditorContentViewModel.Document>) {
        editorContentViewModel?.setAttachments(attachments)
    }

    private fun setViewModel(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner) {
        recyclerViewModel.setViewModel(viewModel, lifecycleOwner)
        recyclerViewModel.load()
    }

    private fun observeGifSelection(
        editorContentViewModel: EditorContentViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        editorContentViewModel.gifToRemoveSelected.observe(lifecycleOwner) {
            // Reads the listener field when the event arrives, so the listener from the latest
            // bind receives it.
            listener?.onRemoveGif(it)
        }
    }

    private fun observeDocumentSelection(
        editorContentViewModel: EditorContentViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        editorContentViewModel.documentToRemoveSelected.observe(lifecycleOwner) {
            listener?.onRemoveDocument(it.filename)
        }
    }

    companion object {
        /**
         * Weak keys and weak values keep this static map from retaining models or views. An entry
         * disappears once its model is collected.
         */
        private val boundViews =
            WeakHashMap<EditorContentViewModel, WeakReference<EditorContentView>>()
    }

    class Parameters {
        fun listener(listener: Listener) {
            this.listener = listener
        }

        fun mentionEditTextConfigurator(configurator: (MentionEditText.() -> Unit)?) {
            mentionEditTextConfigurator = configurator
        }

        var fragment: Fragment? = null
        var mentionEditTextConfigurator: (MentionEditText.() -> Unit)? = null
        var listener: Listener? = null
    }

    interface Listener {
        fun onRemoveGif(gif: GifResponse.Items)
        fun onRemoveDocument(fileName: String)
    }
}
