/*
 * Shows a dialog for editing a title and link pair, wiring its two text inputs and two buttons to
 * a LinkEditViewModel and passing the outcome on through an activity-scoped
 * LinkEditDispatcher.SharedViewModel. Every text change is written into the view model, whose
 * isSubmitAllowed and isRemoveAllowed values set the add button's alpha and the remove button's
 * visibility. Submitting, by button or the keyboard's done action, or removing makes the view
 * model post submitResult. The observer of submitResult then dismisses the dialog and posts the
 * same result to the shared view model's result.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.link

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.dalmetix.motimate.databinding.FragmentWallLinkEditBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.applyEnabledAlpha
import com.dalmetix.motimate.ui.dispatch.pulse.LinkEditDispatcher
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.extensions.lifecycleActivity

class LinkEditFragment :
    BaseDialogFragment<LinkEditViewModel, FragmentWallLinkEditBinding>(
        BaseDialogFragment.DialogSize.FILL_WIDTH_WRAP_HEIGHT
    ) {

    /**
     * Scoped to the activity rather than this fragment, so the result stays reachable after the
     * dialog is dismissed; it stays null until onCreateSharedViewModels runs, and while null the
     * result is dropped.
     */
    private var sharedViewModel: LinkEditDispatcher.SharedViewModel? = null

    /**
     * These getters read through binding on each access, so they yield null whenever binding is
     * null instead of holding stale views.
     */
    private val titleView: TextInputLayout?
        get() = binding?.titleInput

    private val linkView: TextInputLayout?
        get() = binding?.linkInput

    private val removeButton: RoundedCornersButton?
        get() = binding?.removeLinkButton

    private val addButton: RoundedCornersButton?
        get() = binding?.addLinkButton


    // region FRAGMENT LIFECYCLE

    override fun onBindView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWallLinkEditBinding =
        FragmentWallLinkEditBinding.inflate(inflater, container, false).apply {
            // Listeners are attached once, at inflation, and they write straight into viewModel,
            // so every edit is mirrored there.
            titleInput.setupAsTitleInput()
            linkInput.setupAsLinkInput()
            removeLinkButton.setupAsRemoveButton()
            addLinkButton.setupAsAddButton()
        }

    // endregion


    // region VIEW MODEL

    override fun onCreateViewModel(): LinkEditViewModel = LinkEditViewModel()

    // endregion


    // region SHARED VIEW MODELS

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // ViewModelProvider hands back the existing instance for this activity if there is one, so
        // the factory lambda only runs on first creation; a detached fragment throws instead of
        // creating it.
        sharedViewModel = ViewModelProvider(
            lifecycleActivity ?: throw IllegalStateException("Fragment is detached"),
            BaseViewModelFactory { LinkEditDispatcher.SharedViewModel() }
        )
            .get(LinkEditDispatcher.SharedViewModel::class.java)
    }

    // endregion


    // region BASE VIEW MODEL

    override fun onConfigureViewModel(viewModel: LinkEditViewModel) {
        // Observers use viewLifecycleOwner, so they stop when the dialog's view is destroyed.
        viewModel.observeRemoveAllowed()
        viewModel.observeSubmitAllowed()
        viewModel.observeSubmitResult()

        // The view model takes title and link from the arguments first; the inputs are then filled
        // from its values.
        viewModel.loadArguments(arguments)

        titleView?.run {
            editText?.text = Editable.Factory.getInstance().newEditable(viewModel.title)
        }

        linkView?.run {
            editText?.text = Editable.Factory.getInstance().newEditable(viewModel.link)
        }
    }

    // endregion


    // region INPUT SETUPS

    private fun TextInputLayout.setupAsTitleInput(): TextInputLayout = apply {
        editText?.run {
            // Each change sets viewModel.title, whose observable delegate recomputes
            // isSubmitAllowed.
            addOnTextChangedListener { viewModel.title = it }
        }
    }

    private fun TextInputLayout.setupAsLinkInput(): TextInputLayout = apply {
        editText?.run {
            addOnTextChangedListener { viewModel.link = it }

            // Only IME_ACTION_DONE is consumed (true); any other action returns false so the
            // default keyboard handling still runs.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        viewModel.submit()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    private fun RoundedCornersButton.setupAsRemoveButton(): RoundedCornersButton = apply {
        // Remove posts its result without checking the fields.
        setOnClickListener { viewModel.remove() }
    }

    private fun RoundedCornersButton.setupAsAddButton(): RoundedCornersButton = apply {
        // The add button only has its alpha adjusted, so taps always reach submit, which ignores
        // them while either field is empty.
        setOnClickListener { viewModel.submit() }
    }

    // endregion


    // region OBSERVE VIEW MODEL

    private fun LinkEditViewModel.observeRemoveAllowed() {
        this.isRemoveAllowed.observe(viewLifecycleOwner) {
            removeButton?.run {
                // GONE also drops the button from layout, so the remaining controls close the gap.
                visibility = if (it) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    private fun LinkEditViewModel.observeSubmitAllowed() {
        this.isSubmitAllowed.observe(viewLifecycleOwner) {
            addButton?.run {
                applyEnabledAlpha(it)
            }
        }
    }

    private fun LinkEditViewModel.observeSubmitResult() {
        this.submitResult.observe(viewLifecycleOwner) {
            // Dismissal happens first; postValue then queues the result on the main thread, so
            // observers of the shared result get it afterwards.
            dismiss()

            sharedViewModel?.result?.postValue(it)
        }
    }

    // endregion

}
