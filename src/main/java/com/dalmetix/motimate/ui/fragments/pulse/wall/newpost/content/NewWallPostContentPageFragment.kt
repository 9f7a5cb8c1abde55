/*
 * Runs the content page of the new wall post flow: one editor, either native or web, picked by the
 * featurePulseRichEditorWeb flag, plus a footer with a media picker. Text typed in the native
 * editor and media picker selections are stored in parentSharedViewModel, and the page reads it
 * back to restore text and attachments and to decide canProceed and isDataEntered. When the page
 * completes, the native editor's formatted blocks go to an activity-scoped
 * NewWallPostSharedViewModel, whose upload results are shown in the footer. mediaPickerLauncher
 * must be set in onCreate before setupAsFooterView reads it.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentWallPostNewContentBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.gif.GifResponse
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.base.BaseNewWallPostPageFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.viewmodels.NewWallPostSharedViewModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.buildingblock.ModalFooterView
import com.dalmetix.motimate.view.control.MediaPickerView
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentView
import com.dalmetix.motimate.view.control.editorcontentview.EditorContentViewModel
import com.dalmetix.motimate.view.control.webeditorview.WebEditorView
import com.dalmetix.motimate.view.helpers.KeyboardEventListener
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel

/**
 * Uses DummyViewModel as its own view model; real state lives in parentSharedViewModel and
 * sharedViewModel.
 */
class NewWallPostContentPageFragment : BaseNewWallPostPageFragment<DummyViewModel, FragmentWallPostNewContentBinding>() {

    // ------------------------------------------------------------------------
    // region - Attributes
    // ------------------------------------------------------------------------

    internal val mainLayout get() = binding?.root

    /**
     * Null while no binding exists, so every use goes through safe calls.
     */
    internal val editorContentViewNative get() = binding?.editorContentViewNative

    internal val editorContentViewWeb get() = binding?.editorContentViewWeb

    internal val footerView get() = binding?.footerView

    /**
     * Assigned in onCreate and read by setupAsFooterView; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mediaPickerLauncher: MediaPickerView.Launcher

    /**
     * Set in onCreateSharedViewModels and used by onPageCompleted to store the native editor's
     * blocks.
     */
    private lateinit var sharedViewModel: NewWallPostSharedViewModel

    // end region

    // ------------------------------------------------------------------------
    // region - Lifecycle
    // ------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored here so the footer's media picker, configured later in onBindView, can use it as
        // its launcher.
        mediaPickerLauncher = ModalFooterView.register(this)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentWallPostNewContentBinding {
        return FragmentWallPostNewContentBinding.inflate(inflater, container, false).apply {
            // Both editors are configured, but each setup shows its view only when the flag
            // selects it and sets it to GONE otherwise, so one is visible as long as the flag
            // value doesn't change between the two calls.
            setupAsEditorContentView(editorContentViewNative)
            setupAsEditorContentView(editorContentViewWeb)
            setupAsFooterView(footerView)
        }
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Fails fast because the shared model is scoped to the host activity.
        val hostActivity = activity ?: throw IllegalStateException("Fragment is detached")
        // Scoping to the activity gives every page of the flow the same instance; the factory only
        // builds it the first time.
        sharedViewModel = ViewModelProvider(hostActivity, BaseViewModelFactory {
            NewWallPostSharedViewModel(retrofitProvider, accountService, mobileFeatures)
        })[NewWallPostSharedViewModel::class.java].apply {
            // Observation uses viewLifecycleOwner, which throws when the fragment has no view, so
            // this must run while the view exists.
            observeUploadFilesResults(this)
        }
    }

    override fun onCreateViewModel(): DummyViewModel {
        return DummyViewModel()
    }

    override fun onFragmentReady(configuration: Fragments.Configuration<DummyViewModel>) {
        super.onFragmentReady(configuration)

        // Attachments are restored before focusing so the picker shows earlier selections on a
        // revisited page.
        setupInitialAttachments()
        focusEditorAndShowKeyboard()
    }

    override fun onPause() {
        super.onPause()

        mainLayout?.hideSoftKeyboard()
    }

    override fun onDestroyView() {
        // Unbound before super.onDestroyView so the footer is released while its view still
        // exists.
        footerView?.unbind()
        super.onDestroyView()
    }

    // end region

    // ------------------------------------------------------------------------
    // region - Helper Methods
    // ------------------------------------------------------------------------

    override fun canProceed(): Boolean {
        return parentSharedViewModel.hasContent()
    }

    override fun titleId(): Int? {
        return R.string.wallCreatePostTitle
    }

    override fun buttonTitle(): String {
        // Returns an empty title when the fragment has no context.
        return context?.let { R.string.next.toString(it) } ?: ""
    }

    override fun isDataEntered(): Boolean {
        return parentSharedViewModel.hasData()
    }

    override fun onPageCompleted() {
        super.onPageCompleted()
        // Only the native editor's formatted text is passed on; the check on visibility picks
        // whichever editor setup made visible.
        if(editorContentViewNative?.visibility == View.VISIBLE) {
            val nativeBlocks = editorContentViewNative?.editor?.formattedText()
            sharedViewModel.setTextBlocks(nativeBlocks)
        } else if (editorContentViewWeb?.visibility == View.VISIBLE) {
        }
    }

    /**
     * Handles initial attachment state, e.g. after page was visited.
     */
    private fun setupInitialAttachments() {
        // Restores attachments kept in parentSharedViewModel, for example after returning to this
        // page.
        footerView?.mediaPickerView?.addItems(parentSharedViewModel.attachments())
    }

    /**
     * Allows user to start typing immediately and shows the keyboard.
     */
    private fun focusEditorAndShowKeyboard() {
        // A null flag value counts as false, so the native editor is the default.
        val isNewEditor = mobileFeatures.featurePulseRichEditorWeb.value == true
        if (isNewEditor == false) {
            onMainAfterLoad {
                editorContentViewNative?.showSoftKeyboard()
            }
        } else {
            // The web editor gets a fixed 1000 ms delay before the keyboard is shown.
            onMainAfter(1000) {
                editorContentViewWeb?.showSoftKeyboard(true)
            }
        }
    }

    /**
     * Configures the given editor view.
     */
    private fun setupAsEditorContentView(view: EditorContentView): EditorContentView {
        val isNewEditor = mobileFeatures.featurePulseRichEditorWeb.value == true
        if (isNewEditor == false) {
            view.bind {
                fragment = this@NewWallPostContentPageFragment
                view.visibility = View.VISIBLE
                mentionEditTextConfigurator {
                    // Rich text is off unless the native rich editor flag is exactly true.
                    isRichTextEnabled = mobileFeatures.featurePulseRichEditorNative.value == true
                    // Mentions are off when there is no selected account or the server feature
                    // value is null.
                    isMentionsEnabled = accountService.selectedAccount?.serverFeatures?.wallMentions?.value ?: false
                    // A null search result becomes an empty list. Otherwise each user is mapped
                    // to UserInfoModel with a null second field.
                    onSearchListener = { keyword, pageIndex ->
                        parentSharedViewModel.searchUsers(keyword, pageIndex)?.let { users ->
                            users.map { usr -> // Map WallUser to UserInfoModel
                                UserInfoModel(usr.id, null, usr.name, usr.avatarUrl, usr.groupIds)
                            }
                        }.orEmpty()
                    }
                    hint = R.string.wallCreatePostPlaceholder.toString(context)
                    // Seeds the editor with text already stored, so revisiting the page keeps
                    // earlier input.
                    append(parentSharedViewModel.text())
                    addOnTextChangedListener { newText ->
                        newText ?: return@addOnTextChangedListener // No text, skip
                        // Stores the raw text together with the mention count, for example text
                        // with two mentions stores size 2; a null update is skipped.
                        parentSharedViewModel.setText(rawText(), mentions().size)
                    }

                    // Asks for the keyboard after load as well, alongside
                    // focusEditorAndShowKeyboard.
                    onMainAfterLoad {
                        showSoftKeyboard()
                    }
                }
                // Removing a GIF or document inside the editor also removes it from the footer's
                // media picker.
                listener(object : EditorContentView.Listener {
                    override fun onRemoveGif(gif: GifResponse.Items) {
                        footerView?.mediaPickerView?.removeItem(gif)
                    }

                    override fun onRemoveDocument(fileName: String) {
                        footerView?.mediaPickerView?.removeItem(fileName)
                    }
                })
            }
        } else {
            // Hide native editor
            view.visibility = View.GONE
        }
        return view
    }

    /**
     * Configures the given editor view.
     */
    private fun setupAsEditorContentView(view: WebEditorView): WebEditorView {
        val isNewEditor = mobileFeatures.featurePulseRichEditorWeb.value == true
        if (isNewEditor == true) {
            view.bind {
                fragment = this@NewWallPostContentPageFragment
                view.visibility = View.VISIBLE
                listener(object : WebEditorView.Listener {
                    override fun onRemoveGif(gif: GifResponse.Items) {
                        footerView?.mediaPickerView?.removeItem(gif)
                    }

                    override fun onRemoveDocument(fileName: String) {
                        footerView?.mediaPickerView?.removeItem(fileName)
                    }
                })
                // Requests the keyboard after load in addition to the 1000 ms delayed request in
                // focusEditorAndShowKeyboard.
                onMainAfterLoad {
                    view.showSoftKeyboard()
                }
            }
        } else {
            // Hide web editor
            view.visibility = View.GONE
        }
        return view
    }

    /**
     * Configures given view.
     */
    private fun setupAsFooterView(footerView: ModalFooterView): ModalFooterView {
        return footerView.apply {
            bind {
                mediaPickerView {
                    launcher = mediaPickerLauncher
                    types {
                        gifs = true
                        photos = true
                        // Video picking is offered only when the selected account's server enables
                        // wall video sharing; a missing value disables it.
                        videos = accountService.selectedAccount?.serverFeatures?.wallVideoSharing?.value ?: false
                        documents = true
                    }
                }
                // When the keyboard hides, focus moves to the root layout so the editor stops
                // holding it.
                setOnKeyboardVisibilityChanged(this@NewWallPostContentPageFragment) { status ->
                    if (status == KeyboardEventListener.Status.HIDDEN) {

                        // remove focus from edit text when keyboard hides
                        mainLayout?.requestFocus()
                    }
                }
                setOnMediaPickerSelectionChanged { selection ->
                    // Get first gif item
                    val gif = selection.firstOrNull { item -> item.type.isGif && item.gifExtras != null }?.gifExtras
                    // Document items
                    val documents = selection.filter { item -> item.type.isDocument }.map { item ->
                        EditorContentViewModel.Document(item.uri, item.path)
                    }

                    // The full selection, photos and videos included, is stored before the editors
                    // are updated.
                    parentSharedViewModel.setAttachments(footerView.context, selection)
                    // Only the visible editor receives the GIF and documents, so the hidden one
                    // stays empty.
                    editorContentViewNative?.apply {
                        if(visibility == View.VISIBLE) {
                            setGif(gif)
                            setAttachments(documents)
                        }
                    }
                    editorContentViewWeb?.apply {
                        if(visibility == View.VISIBLE) {
                            setGif(gif)
                            setAttachments(documents)
                        }
                    }
                }
            }
        }
    }

    private fun observeUploadFilesResults(viewModel: NewWallPostSharedViewModel) {
        // Each emission is treated as an upload failure: it logs a warning and passes the results
        // to the footer for display.
        viewModel.uploadFilesResults.observe(viewLifecycleOwner) { filesResults ->
            Log.w(fragmentName) {"Post failed due to file upload failure(s)"}
            // Update footer view with results
            footerView?.bind {
                uploadResults(filesResults)
            }
        }
    }

    // end region
}
