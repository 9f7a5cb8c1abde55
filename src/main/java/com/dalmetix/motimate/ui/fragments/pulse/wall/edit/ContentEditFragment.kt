/*
 * A full-screen dialog for editing text, with optional mentions and rich-text formatting, whose
 * header labels and editor setup come from a view model that reads the fragment arguments. Each
 * text change passes the editor's raw text to the view model's update, and the view model's
 * isSaveEnabled is mirrored on the header's action button. Pressing the action publishes raw and
 * formatted text to an activity-scoped shared view model, which the host reads and which can also
 * ask this dialog to dismiss. Cancel and dialog close both go through one check that asks before
 * discarding input.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.edit

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentContentEditBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.ui.dispatch.pulse.ContentEditDispatcher
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.buildingblock.ModalFooterView
import com.dalmetix.motimate.view.buildingblock.ModalHeaderEditorView
import com.dalmetix.motimate.view.control.editorcontentview.EditorRichTextFormattingBar
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

class ContentEditFragment : BaseDialogFragment<ContentEditViewModel, FragmentContentEditBinding>(
    DialogSize.FILL_WIDTH_FILL_HEIGHT
) {

    /**
     * Set in onCreateSharedViewModels; the action click reads it, so that setup must run before
     * the user can press the action.
     */
    private lateinit var sharedViewModel: ContentEditDispatcher.SharedViewModel

    /**
     * When binding is null these yield null, and the safe calls below then skip their work.
     */
    private val headerView: ModalHeaderEditorView?
        get() = binding?.headerView

    private val editView: MentionEditText?
        get() = binding?.editView

    private val formattingBar: EditorRichTextFormattingBar?
        get() = binding?.formattingBar

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentContentEditBinding {
        // Each setup helper returns its receiver; the formatting bar is given this same editor so
        // its formatting targets that text.
        return FragmentContentEditBinding.inflate(inflater, container, false).also { binding ->
            binding.headerView.setupAsHeader()
            binding.footerView.setupAsFooter()
            binding.editView.setupAsEditor()
            binding.formattingBar.setupAsFormattingBar(binding.editView)
        }
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()
        // Get the shared view model from the hosting activity
        val hostActivity = activity ?: throw IllegalStateException("Fragment is detached")
        // Scoped to the activity so the host and this fragment share one instance; the factory
        // runs only when no instance exists yet.
        val model = ViewModelProvider(hostActivity, BaseViewModelFactory { ContentEditDispatcher.SharedViewModel() })
            .get(ContentEditDispatcher.SharedViewModel::class.java)
        // Observe dismissing
        model.contentEditDismiss.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Dismiss requested" }
            dismiss()
        }
        // Assigned after the dismiss observer is registered.
        sharedViewModel = model
    }

    override fun onCreateViewModel(): ContentEditViewModel =
        ContentEditViewModel(retrofitProvider)

    override fun onConfigureViewModel(viewModel: ContentEditViewModel) {
        // Observers
        viewModel.title.observe(viewLifecycleOwner) { title ->
            Log.d(fragmentName) { "Title changed to $title" }
            headerView?.title = title
        }

        viewModel.action.observe(viewLifecycleOwner) { action ->
            Log.d(fragmentName) { "Hint changed to $action" }
            headerView?.actionTitle = action
        }

        viewModel.editParameters.observe(viewLifecycleOwner) { parameters ->
            Log.d(fragmentName) { "Original content changed to $parameters" }
            editView?.apply {
                // The hint is resolved against the editor's context, and text, rich text and
                // mentions are bound together in one call.
                hint = parameters.hint.toString(context)
                searchIdentifier = parameters.searchIdentifier
                isMentionsEnabled = parameters.isMentionedEnabled
                bind(MentionEditText.Parameters(parameters.text, parameters.richText, parameters.mentions))
            }

            // The formatting bar is hidden whenever rich text is disabled for this edit.
            formattingBar?.isVisible = parameters.isRichTextEnabled
        }

        viewModel.isSaveEnabled.observe(viewLifecycleOwner) { isEnabled ->
            Log.d(fragmentName) { "Save enabled changed to $isEnabled" }
            headerView?.enableActionButton(isEnabled)
        }

        // Load arguments
        viewModel.loadArguments(arguments)
    }

    override fun onDestroyView() {
        // Unbinds the footer before super, while binding is still available.
        binding?.footerView?.unbind()
        super.onDestroyView()
    }

    /**
     * Shares the cancel button's check; confirm gets true when closing may go ahead.
     */
    override fun onCloseDialog(confirm: (Boolean) -> Unit) {
        checkIfDismissAllowed { confirmed ->
            confirm(confirmed)
        }
    }

    private fun ModalHeaderEditorView.setupAsHeader(): ModalHeaderEditorView {
        setOnCancelClickListener {
            editView?.hideSoftKeyboard()
            checkIfDismissAllowed { allowed ->
                if (allowed) dismiss()
            }
        }
        setOnActionClickListener {
            editView?.hideSoftKeyboard()
            // If the editor is gone, the result carries an empty raw text and a null formatted
            // text.
            sharedViewModel.result.value = ContentEditDispatcher.SharedViewModel.Result(
                editView?.rawText() ?: "", editView?.formattedText()
            )
            // Dismisses only when auto dismiss is exactly true; otherwise the dialog stays open
            // until the host requests dismissal through the shared model.
            if (viewModel.editParameters.value?.isAutoDismissEnabled == true) {
                dismiss()
            }
        }

        return this
    }

    private fun ModalFooterView.setupAsFooter(): ModalFooterView {
        bind {
            enableHideKeyboard(this@ContentEditFragment)
        }
        return this
    }

    private fun MentionEditText.setupAsEditor(): MentionEditText {
        // A null search result becomes an empty list; found users are mapped to UserInfoModel with
        // the second field left null.
        onSearchListener = { characters, searchIdentifier ->
            viewModel.searchUsers(characters, searchIdentifier)?.map { user ->
                UserInfoModel(user.id, null, user.name, user.avatarUrl, user.groupIds)
            }.orEmpty()
        }

        addOnTextChangedListener {
            viewModel.update(rawText())
        }

        // Shows the keyboard only after loading, so the editor can take focus.
        onMainAfterLoad { showSoftKeyboard() }
        return this
    }

    private fun EditorRichTextFormattingBar.setupAsFormattingBar(editor: MentionEditText): EditorRichTextFormattingBar {
        mentionEditText = editor
        return this
    }

    /**
     * Calls confirm with true to allow closing. With input present, the alert's discard button
     * passes true and its cancel button passes false, which keeps the editor open.
     */
    private fun checkIfDismissAllowed(confirm: (Boolean) -> Unit) {
        // Only an explicit false skips the alert; a null value, before the view model has emitted,
        // falls through to the alert path.
        if (viewModel.isSaveEnabled.value == false) {
            // Nothing input, so no need for alert
            confirm.invoke(true)
            return
        } else {
            // Without a context no alert can be built, so closing is allowed.
            if (context == null) {
                confirm.invoke(true)
                return
            }

            // Show alert
            context?.let { context ->
                AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage(R.string.textEditChangeAlertText)
                    .setNegativeButton(R.string.discard) { _, _ ->
                        confirm.invoke(true)
                    }
                    .setPositiveButton(R.string.cancel) { _, _ ->
                        confirm.invoke(false)
                    }
                    .show()
            }
        }
    }

    companion object {
        /**
         * Returns a bare instance; no arguments are attached here.
         */
        fun newInstance(): ContentEditFragment {
            return ContentEditFragment()
        }
    }
}
