/*
 * Shows one wall post with its comments and a footer editor where the user writes a comment with
 * mention search and a send button. onConfigureViewModel subscribes to the view model's streams
 * first: title, post, group ID, load and upload state, sending-enabled, and one-shot selection
 * events. Only then does it load the arguments. Selection events become navigation through
 * dispatchers, or open options pickers whose results call back into the view model. The footer's
 * visibility is written by the post, state and network observers and by focus changes, so
 * whichever runs last decides it. Upload progress is shown through a lazily created progress
 * dialog handler.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuProvider
import androidx.navigation.fragment.findNavController
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentWallPostDetailsBinding
import com.dalmetix.motimate.extensions.addOnTextChangedListener
import com.dalmetix.motimate.extensions.colored
import com.dalmetix.motimate.extensions.hideSoftKeyboard
import com.dalmetix.motimate.extensions.showSoftKeyboard
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.ui.dispatch.generic.DocumentDispatcher
import com.dalmetix.motimate.ui.dispatch.generic.UserProfileDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallGroupDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostLikesDispatcher
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.WallOptionsPicker
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.views.MentionEditText
import com.dalmetix.motimate.ui.fragments.utils.ProgressDialog
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.components.lazyMutable
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.helpers.KeyboardEventListener
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

class WallPostDetailsFragment : BaseApplicationFragment<WallPostDetailsViewModel, FragmentWallPostDetailsBinding>() {

    // UI
    // region UI
    private val footerView: ConstraintLayout? get() = binding?.footerView
    /**
     * These read through the nullable binding on every access, so they are null whenever no
     * binding is present, and callers use safe calls throughout.
     */
    private val commentEditText: MentionEditText? get() = binding?.commentView
    private val commentSendButton: ImageButton? get() = binding?.commentSendButton
    /**
     * Kept from onCreateMenu so the hide-keyboard item can be toggled later, and until then
     * hideKeyboardMenuItem does nothing.
     */
    private var menu: Menu? = null
    // endregion

    // Dialogs
    // region Dialogs
    private var uploadDialogHandler: ProgressDialog.IndeterminateHandler? by lazyMutable { createUploadDialogHandler() }
    /**
     * Its status is observed only once the menu exists, and it is cleaned up in onDestroyView.
     */
    private val keyboardEventListener = KeyboardEventListener(this)
    // endregion

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // Reads the post's current value, so before the post loads the domain text shows a null ID
        // and no data block is added.
        builder.run {
            val post = viewModel.wallPost.value
            domain("Pulse wall post details ${post?.id}")
            post?.let { data { PostUpdateInfo(it).logDataToBuilder(this) } }
        }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)
        settings.applyLightBackgroundColor()
        // Paired with DocumentDispatcher.unregister in onDestroy, so registration spans the whole
        // fragment lifetime, not just the view.
        DocumentDispatcher.register(this)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentWallPostDetailsBinding {
        // The setup helpers change the views in place; their return values are ignored and only
        // the inflated binding is returned.
        val binding = FragmentWallPostDetailsBinding.inflate(inflater, container, false).apply {
            setupAsFooterView(footerView)
            setupAsCommentEditor(commentView)
            setupAsCommentSendButton(commentSendButton)
        }
        return binding
    }

    override fun onCreateViewModel() = WallPostDetailsViewModel(retrofitProvider)

    /**
     * Every observer is attached before loadArguments runs, so values the view model publishes
     * while loading already have a listener.
     */
    override fun onConfigureViewModel(viewModel: WallPostDetailsViewModel) = viewModel.run {
        observeTitle(this)
        observeWallPost(this)
        observeGroupId(this)
        observeAuthorSelection(this)
        observeGroupSelection(this)
        observeMentionSelection(this)
        observeDocumentSelection(this)
        observePostLikesSelection(this)
        observeCommentLikesSelection(this)
        observeCommentOptionsSelection(this)
        observeCreateCommentSelection(this)
        observePostOptionsSelection(this)
        observeState(this)
        observeUploadState(this)
        observeSendingEnabled(this)
        loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel = RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .get()

    override fun onCreateOptionsMenuProvider() = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_wall_post_details, menu)
            // Stored on the fragment, not the provider, so the keyboard observer can reach the
            // item through hideKeyboardMenuItem.
            this@WallPostDetailsFragment.menu = menu
            context?.let { context ->
                hideKeyboardMenuItem {
                    // The icon is tinted with the light background colour, and this is skipped
                    // when the fragment has no context.
                    it.icon = R.drawable.ic_keyboard_hide.toDrawable(context).colored(R.color.background_light.toColor(context))
                }
            }
            // Keyboard observation starts only when the menu is created, because before that there
            // is no item to show or hide.
            observeKeyboardVisibilityChanges()
        }

        // Only the hide-keyboard item is handled and returns true; every other item returns false
        // so other handlers can take it.
        override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
            R.id.hide_keyboard -> {
                view?.hideSoftKeyboard()
                true
            }
            else -> false
        }
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        super.onNetworkStatusChanged(status)
        // Being offline can hide the footer, so each network change works out its visibility
        // again.
        updateCommentViewVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardEventListener.cleanup()
        // The handler was built with this view and the child fragment manager, so it is dropped
        // together with the view.
        uploadDialogHandler = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the screen pauses, which in turn hides the hide-keyboard menu
        // item.
        commentEditText?.hideSoftKeyboard()
    }

    override fun onDestroy() {
        // Unregistering happens before super.onDestroy, the reverse of the register call in
        // onSetup.
        DocumentDispatcher.unregister()
        super.onDestroy()
    }

    /**
     * The callback gets the upload's identifier and clears the editor only for comment creation,
     * so other uploads, such as post edits, leave a draft untouched.
     */
    private fun createUploadDialogHandler() = ProgressDialog.IndeterminateHandler(childFragmentManager, view) { identifier ->
        if (viewModel.isCommentCreationIdentifier(identifier)) {
            commentEditText?.text?.clear()
        }
    }

    private fun setupAsFooterView(footerView: ConstraintLayout): ConstraintLayout {
        // The footer starts hidden and is shown later by the post, state, network or focus
        // updates.
        footerView.visibility = View.GONE
        return footerView
    }

    private fun setupAsCommentEditor(commentEditor: MentionEditText): MentionEditText {
        // Mentions are on only when the selected account's server reports the wall-mentions
        // feature as true; any null along the chain gives false.
        val mentionsEnabled = accountService.selectedAccount?.serverFeatures?.wallMentions?.value ?: false
        commentEditor.apply {
            isMentionsEnabled = mentionsEnabled
            // Search results become UserInfoModel entries with a null second field, and a null
            // result from the view model becomes an empty list.
            onSearchListener = { query, identifier ->
                viewModel.searchUsers(query, identifier)?.map { user ->
                    UserInfoModel(user.id, null, user.name, user.avatarUrl, user.groupIds)
                }.orEmpty()
            }
            // Each edit is pushed to the view model, so its comment text stays in step with the
            // editor.
            addOnTextChangedListener { text ->
                viewModel.updateCommentText(text)
            }
            // Gaining or losing focus can change the footer rule in updateCommentViewVisibility,
            // so both trigger it.
            setOnFocusChangeListener { _,_ ->
                updateCommentViewVisibility()
            }
        }
        return commentEditor
    }

    private fun setupAsCommentSendButton(sendButton: ImageButton): ImageButton {
        sendButton.setOnClickListener {
            Log.i(fragmentName) { "Uploading comment" }
            // Sends the raw editor text, or an empty string if the editor is gone; the editor is
            // cleared later by the upload dialog callback, not here.
            viewModel.createComment(commentEditText?.rawText() ?: "")
        }
        return sendButton
    }

    private fun updateMenu(showKeyboard: Boolean) {
        hideKeyboardMenuItem { it.isVisible = showKeyboard }
    }

    // Observing actions
    // region Observing actions
    private fun observeKeyboardVisibilityChanges() {
        // Shows the hide-keyboard item only while the keyboard is reported as visible.
        keyboardEventListener.status.observe(viewLifecycleOwner) {
            updateMenu(it.isVisible)
        }
        // Starts the item hidden until the listener first reports a visible keyboard.
        updateMenu(false)
    }

    private fun observeTitle(viewModel: WallPostDetailsViewModel) {
        viewModel.title.observe(viewLifecycleOwner) { title ->
            Log.d(fragmentName) { "Title changed to $title" }
            // A null title is ignored, so the previous title stays.
            title?.let { updateTitle(it, MainNavigation.Identifier.PULSE) }
        }
    }

    private fun observeWallPost(viewModel: WallPostDetailsViewModel) {
        viewModel.wallPost.observe(viewLifecycleOwner) { post ->
            Log.d(fragmentName) { "Wall post changed to $post" }
            // The footer appears only once a post exists; a null post also skips analytics.
            footerView?.visibility = if (post != null) View.VISIBLE else View.GONE
            if (post == null) return@observe
            // featured is nullable, so null counts as not featured and is logged through
            // pulsePostOpened.
            if (post.featured == true) {
                Analytics.pulseFeaturedPostOpened(post)
            } else {
                Analytics.pulsePostOpened(post)
            }
        }
    }

    private fun observeGroupId(viewModel: WallPostDetailsViewModel) {
        viewModel.groupId.observe(viewLifecycleOwner) { groupId ->
            Log.d(fragmentName) { "Group ID changed to $groupId" }
            // Gives the group ID to the editor as its search identifier, and a null group ID is
            // passed through as is.
            commentEditText?.searchIdentifier = groupId
        }
    }

    private fun observeState(viewModel: WallPostDetailsViewModel) {
        // Only an Error state hides the footer; every other state shows it, including non-data
        // states.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            footerView?.visibility = when(state) {
                is BaseViewModel.State.Error -> View.GONE
                else -> View.VISIBLE
            }
            // Only Data states are logged remotely, as a completed load.
            if (state is BaseViewModel.State.Data<*>) {
                Log.remote(this).debug("load completed")
            }
        }
    }

    private fun observeUploadState(viewModel: WallPostDetailsViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) { state ->
            Log.d(fragmentName) { "Upload state changed to $state" }
            // The handler may be null once the view has been destroyed, and then no dialog update
            // happens.
            uploadDialogHandler?.handleState(state)
            // Completed and Error uploads are logged remotely, Error with its reason attached; all
            // other states are ignored.
            when (state) {
                is BaseViewModel.UploadState.Completed -> Log.remote(this).debug(state.extras.infoText("completed"))
                is BaseViewModel.UploadState.Error -> Log.remote(this).warn(state.extras.infoText("failed")) { throwable(state.reason) }
                else -> {}
            }
        }
    }

    /**
     * Builds log text from upload extras: PostUpdateInfo makes its own message, the String "abc"
     * with "completed" gives "abc: completed", and null or any other type gives just "completed".
     */
    private fun Any?.infoText(action: String) = when(this) {
        is PostUpdateInfo -> logMessage(action)
        is String -> "$this: $action"
        else -> action
    }

    private fun observeAuthorSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.authorSelected.observe(viewLifecycleOwner) { user ->
            Log.i(fragmentName) { "Dispatching to post author $user" }
            // The author profile opens with group 0L and a back button instead of a close button.
            UserProfileDispatcher(this@WallPostDetailsFragment).group(0L).user(user.id).name(user.name).showBackInsteadOfClose().dispatch()
        }
    }

    private fun observeGroupSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.groupSelected.observe(viewLifecycleOwner) { group ->
            Log.i(fragmentName) { "Dispatching to post group $group" }
            WallGroupDispatcher(this@WallPostDetailsFragment).group(group).dispatch()
        }
    }

    private fun observeMentionSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.mentionSelected.observe(viewLifecycleOwner) { user ->
            Log.i(fragmentName) { "Dispatching to mentioned user $user" }
            UserProfileDispatcher(this@WallPostDetailsFragment).group(0L).user(user.id).name(user.name).showBackInsteadOfClose().dispatch()
        }
    }

    private fun observeDocumentSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.documentSelected.observe(viewLifecycleOwner) { file ->
            Log.remote(this).info("open document") {
                key("document") {
                    // Only the file's filename is logged, under the secure_file_id key.
                    key("secure_file_id", file.file.filename)
                }
            }
            DocumentDispatcher(this).to {
                // Opens the file as a wall-post secure file, using the post ID, the filename and
                // the readable name.
                secureFile(DocumentDispatcher.SecureFileType.WALL_POST, file.post.id, file.file.filename, file.file.readableName)
            }.dispatch()
        }
    }

    private fun observePostOptionsSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.postOptionsSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to post options for ${model.post}" }
            WallOptionsPicker.with(this, model).present(object : WallOptionsPicker.ResultHandler<WallPostModel> {
                // Edits forward both the plain text and the optional rich-text blocks, along with
                // the picker's dismiss callback.
                override fun onPostCommentOptionsPickerEditCompleted(model: WallPostModel, value: String, richTextValue: TextBlocks?, dismiss: () -> Unit) {
                    this@WallPostDetailsFragment.viewModel.updatePost(model, value, richTextValue, dismiss)
                }

                override fun onPostCommentOptionPickerReportCompleted(model: WallPostModel, message: String, dismiss: () -> Unit) {
                    this@WallPostDetailsFragment.viewModel.reportPost(model, message, dismiss)
                }

                override fun onPostCommentOptionsPickerFollowStatusChanged(model: WallPostModel, value: Boolean) {
                    this@WallPostDetailsFragment.viewModel.updatePostFollow(model, value)
                }

                override fun onPostCommentOptionPickerDeleteConfirmed(model: WallPostModel) {
                    // The completion lambda given to deletePost pops this screen off the back
                    // stack.
                    this@WallPostDetailsFragment.viewModel.deletePost(model) { findNavController().popBackStack() }
                }
            })
        }
    }

    private fun observeCommentOptionsSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.commentOptionsSelected.observe(viewLifecycleOwner) { comment ->
            Log.i(fragmentName) { "Presenting options for comment ${comment.comment}" }
            WallOptionsPicker.with(this, comment).present(object : WallOptionsPicker.ResultHandler<WallPostCommentModel> {
                override fun onPostCommentOptionsPickerEditCompleted(model: WallPostCommentModel, value: String, richTextValue: TextBlocks?, dismiss: () -> Unit) {
                    // Uses the captured comment rather than the picker's model argument, and
                    // passes only the plain text value.
                    this@WallPostDetailsFragment.viewModel.updateComment(comment, value, dismiss)
                }

                override fun onPostCommentOptionPickerReportCompleted(model: WallPostCommentModel, message: String, dismiss: () -> Unit) {
                    this@WallPostDetailsFragment.viewModel.reportComment(comment, message, dismiss)
                }

                override fun onPostCommentOptionPickerDeleteConfirmed(model: WallPostCommentModel) {
                    // No completion is passed here, so the screen stays open after a comment is
                    // deleted.
                    viewModel.deleteComment(comment)
                }
            })
        }
    }

    private fun observeCreateCommentSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.createCommentSelected.observe(viewLifecycleOwner) { options ->
            Log.i(fragmentName) { "Focusing new comment editor" }
            when (options) {
                // IMMEDIATE opens the keyboard at once, while DELAYED defers it through
                // onMainAfterLoad.
                WallPostDetailsViewModel.CommentEditorOptions.IMMEDIATE -> commentEditText?.showSoftKeyboard()
                WallPostDetailsViewModel.CommentEditorOptions.DELAYED -> onMainAfterLoad {
                    commentEditText?.showSoftKeyboard()
                }
            }
        }
    }

    private fun observeCommentLikesSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.commentLikesSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to likes list for $model" }
            // Opens the likes list for the selected comment.
            WallPostLikesDispatcher(this).wallComment(model.comment).dispatch()
        }
    }

    private fun observePostLikesSelection(viewModel: WallPostDetailsViewModel) {
        viewModel.postLikesSelected.observe(viewLifecycleOwner) { model ->
            Log.i(fragmentName) { "Dispatching to likes list for $model" }
            // Opens the likes list for the post itself.
            WallPostLikesDispatcher(this).wallPost(model.post).dispatch()
        }
    }

    private fun observeSendingEnabled(viewModel: WallPostDetailsViewModel) {
        viewModel.isCommentSendingEnabled.observe(viewLifecycleOwner) { enabled ->
            Log.d(fragmentName) { "Sending enabled value changed to $enabled" }
            context?.let { context ->
                val colorRes = if (enabled) R.color.text else R.color.list_item_light
                commentSendButton?.isEnabled = enabled
                commentSendButton?.imageTintList = ColorStateList.valueOf(colorRes.toColor(context))
            }
        }
    }
    // endregion

    private fun hideKeyboardMenuItem(handler: (MenuItem) -> Unit) {
        // Does nothing when no menu has been created or the item is missing.
        menu?.findItem(R.id.hide_keyboard)?.let(handler)
    }

    private fun updateCommentViewVisibility() {
        // Each of these is false when its source is missing; a null recycler view model makes
        // hasItems false.
        val hasText = commentEditText?.rawText().isNullOrEmpty().not()
        val hasFocus = commentEditText?.hasFocus() == true
        val hasItems = recyclerViewModel?.isEmpty() == false
        // The footer is hidden only when the device is offline, the list is empty, and the editor
        // is both empty and unfocused. Being offline with an empty list but a focused editor keeps
        // it visible.
        footerView?.visibility = if (!NetworkStatusObserver.lastNetworkStatus.isOnline && !hasItems && !hasText && !hasFocus)
            View.GONE
        else
            View.VISIBLE
    }
}
