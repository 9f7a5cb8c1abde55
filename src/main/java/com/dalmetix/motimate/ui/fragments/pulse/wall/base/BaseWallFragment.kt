/*
 * Shows a paged list of wall posts for a group and turns each selection event from its
 * WallViewModel into navigation. Each navigation goes to the optional page handler given at
 * construction, or, when there is none, to a dispatcher or picker started from this fragment.
 * Parameters come lazily from the fragment arguments, and the view model loads those same
 * arguments only after every observer is attached. An activity-scoped shared view model reports
 * group edits, which rewrite the arguments and reload the view model. Document dispatching is
 * registered in setup and unregistered on destroy, and the featured-models rotation runs only
 * between resume and pause.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.databinding.FragmentGenericRecyclerBinding
import com.dalmetix.motimate.extensions.removeVerticalPadding
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.generic.DocumentDispatcher
import com.dalmetix.motimate.ui.dispatch.generic.UserProfileDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.GroupSettingsDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallGroupDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostDetailsDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallPostLikesDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.setMode
import com.dalmetix.motimate.ui.fragments.base.application.BaseApplicationFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.pulse.PulseViewModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.GroupWallFragmentArgs
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.WallOptionsPicker
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerListAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * When pageHandler is non-null, every onNavigate method hands the event to it and starts no
 * dispatcher of its own; when null, this fragment navigates by itself.
 */
abstract class BaseWallFragment(
    private val pageHandler: PulseViewModel.PageHandler? = null
) : BaseApplicationFragment<WallViewModel, FragmentGenericRecyclerBinding>() {

    //region Defaults methods overrides

    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        super.remoteLogSetup(builder)

        builder
            .viewData {
                // Both keys use safe calls, so missing arguments or a missing group log null
                // values instead of throwing.
                key("id", parameters?.group?.id)
                key("name", parameters?.group?.name)
            }
    }

    override fun onSetup(settings: Fragments.Settings) {
        super.onSetup(settings)

        // Falls back to CHILD when the parameters or their mode are absent.
        settings.fragmentMode = parameters?.mode?.fragmentMode ?: BaseFragment.Mode.CHILD

        // Paired with the unregister call in onDestroy, so registration lasts for the whole
        // fragment lifetime.
        DocumentDispatcher.register(this)
    }

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?): FragmentGenericRecyclerBinding {
        return FragmentGenericRecyclerBinding.inflate(inflater, container, false)
    }

    override fun onCreateSharedViewModels() {
        super.onCreateSharedViewModels()

        // Scoped to the activity, so the group settings screen and this wall share one instance;
        // the factory runs only when the activity has no instance yet, and a detached fragment
        // fails with an error.
        val sharedViewModel = ViewModelProvider(
            lifecycleActivity ?: error("Fragment is detached"),
            BaseViewModelFactory { GroupSettingsDispatcher.SharedViewModel() }
        )[GroupSettingsDispatcher.SharedViewModel::class.java]

        observeGroupChange(sharedViewModel)

        groupSettingSharedViewModel = sharedViewModel
    }

    override fun onCreateViewModel(): WallViewModel {
        return WallViewModel(retrofitProvider, accountService)
    }

    override fun onConfigureViewModel(viewModel: WallViewModel) {
        observeParameters(viewModel)
        observePostSelection(viewModel)
        observePostDocumentSelection(viewModel)
        observePostCommentSelection(viewModel)
        observePostAuthorSelection(viewModel)
        observePostGroupSelection(viewModel)
        observePostMentionSelection(viewModel)
        observePostLikesListSelection(viewModel)
        observePostOptionsSelection(viewModel)
        observeUploadState(viewModel)

        // Arguments are loaded only after all observers are attached, so the parameters and events
        // published by the load reach handlers that are already in place.
        viewModel.loadArguments(arguments)
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel {
        // Builds the list with paging enabled, an empty view that shows the noWallPosts text, and
        // no vertical padding on the recycler.
        return RecyclerViewModel
            .create()
            .owner(this)
            .adapter(RecyclerListAdapter())
            .rootView(view)
            .enablePaging()
            .emptyViewBuilder {
                description(R.string.noWallPosts)
            }
            .customizeRecyclerView {
                removeVerticalPadding()
            }
            .get()
    }

    override fun onCreateOptionsMenuProvider(): MenuProvider? {
        // Comparing with false means that missing parameters or a null flag still show the menu;
        // only an explicit false hides it.
        if (parameters?.isUsingOptionsMenu != false) {
            return object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_wall_search, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.settings_item -> {
                            // The non-null assertion requires the view model parameters to be
                            // loaded before the settings item is tapped; otherwise it throws.
                            GroupSettingsDispatcher(this@BaseWallFragment)
                                .group(viewModel.parameters.value!!.group)
                                .asChild(false)
                                .dispatch()

                            // Returning true marks the item as consumed, and false lets other menu
                            // providers handle it.
                            true
                        }
                        else -> false
                    }
                }
            }
        }

        return null
    }

    //endregion

    //region Fragment life cycle

    override fun onResume() {
        super.onResume()

        // Rotation starts on resume and stops in onPause, so it runs only while the fragment is in
        // the foreground.
        viewModel.startFeaturedModelsRotation()
    }

    override fun onPause() {
        super.onPause()

        viewModel.stopFeaturedModelsRotation()
    }

    override fun onDestroy() {
        // Unregisters before calling super, mirroring the registration in onSetup.
        DocumentDispatcher.unregister()
        super.onDestroy()
    }

    //endregion

    //region Companion

    companion object {
        /**
         * Builds arguments for a wall in PAGE mode from the handler's group data, serialized as
         * JSON; for example, a null groupId with the name "Team" becomes Group(id = -1, name =
         * "Team").
         */
        internal fun pageArguments(pageHandler: PulseViewModel.PageHandler): Bundle {
            return GroupWallFragmentArgs
                .Builder()
                .setGroupJson(
                    JsonProvider.json.toJson(
                        Group(
                            id = pageHandler.groupId ?: -1L,
                            name = pageHandler.groupName
                        )
                    )
                )
                .setMode(WallViewModel.Mode.PAGE)
                .setIsShowingWallGroups(pageHandler.showGroupNames)
                .build()
                .toBundle()
        }
    }

    //endregion

    //region Properties

    protected val parameters by lazy { WallViewModel.parameters(arguments) }

    //endregion

    //region Private methods

    private var groupSettingSharedViewModel: GroupSettingsDispatcher.SharedViewModel? = null

    /**
     * This method and the other onNavigate methods below share one pattern: a page handler takes
     * priority, and otherwise a dispatcher or picker is started from this fragment.
     */
    private fun onNavigateToWallPost(post: WallPostModel) {
        if (pageHandler != null) {
            pageHandler.navigateToWallPost(post)
        }
        else {
            // The title is the current group name and may be null when the parameters or the group
            // are absent.
            WallPostDetailsDispatcher(this)
                .title(viewModel.parameters.value?.group?.name)
                .post(post.post)
                .dispatch()
        }
    }

    private fun onNavigateToUserProfile(user: WallUser) {
        if (pageHandler != null) {
            pageHandler.navigateToUserProfile(user)
        }
        else {
            // The group is set to 0, and the profile is identified by the user id together with
            // the display name.
            UserProfileDispatcher(this)
                .group(0)
                .user(user.id)
                .name(user.name)
                .dispatch()
        }
    }

    private fun onNavigateToGroup(group: Group) {
        if (pageHandler != null) {
            pageHandler.navigateToGroup(group)
        }
        else {
            WallGroupDispatcher(this)
                .group(group)
                .dispatch()
        }
    }

    private fun onNavigateToLikesListForWallPost(post: WallPostModel) {
        if (pageHandler != null) {
            pageHandler.navigateToLikesListForWallPost(post)
        }
        else {
            WallPostLikesDispatcher(this)
                .wallPost(post.post)
                .dispatch()
        }
    }

    private fun onNavigateToCommentCreationForWallPost(post: WallPostModel) {
        if (pageHandler != null) {
            pageHandler.navigateToCommentCreationForWallPost(post)
        }
        else {
            // Opens the same details screen as a post selection, but with the comment editor
            // focused and no title set.
            WallPostDetailsDispatcher(this)
                .post(post.post)
                .focusCommentEditor(true)
                .dispatch()
        }
    }

    private fun onNavigateToOptionsForWallPost(post: WallPostModel) {
        if (pageHandler != null) {
            pageHandler.navigateToOptionsForWallPost(post)
        }
        else {
            // Every picker result is forwarded to the view model; edit and report also pass the
            // dismiss callback, so the view model decides when the picker closes.
            WallOptionsPicker
                .with(this, post)
                .present(object: WallOptionsPicker.ResultHandler<WallPostModel> {
                    override fun onPostCommentOptionsPickerEditCompleted(
                        model: WallPostModel, value: String, richTextValue: TextBlocks?, dismiss: () -> Unit
                    ) {
                        viewModel.updatePost(model, value, richTextValue, dismiss)
                    }

                    override fun onPostCommentOptionPickerReportCompleted(
                        model: WallPostModel, message: String, dismiss: () -> Unit
                    ) {
                        viewModel.reportPost(model, message, dismiss)
                    }

                    override fun onPostCommentOptionsPickerFollowStatusChanged(model: WallPostModel, value: Boolean) {
                        viewModel.updatePostFollow(model, value)
                    }

                    override fun onPostCommentOptionPickerDeleteConfirmed(model: WallPostModel) {
                        viewModel.deletePost(model)
                    }
                })
        }
    }

    //endregion

    //region Observables

    private fun observeParameters(viewModel: WallViewModel) {
        viewModel.parameters.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Parameters changed to $it" }

            // Only STANDALONE mode sets the screen title; in other modes the title is left to the
            // host.
            if (it != null && it.mode == WallViewModel.Mode.STANDALONE) {
                updateTitle(it.group.name, MainNavigation.Identifier.PULSE)
            }
        }
    }

    private fun observePostSelection(viewModel: WallViewModel) {
        viewModel.postSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall post ${it.post}" }

            onNavigateToWallPost(it)
        }
    }

    private fun observePostDocumentSelection(viewModel: WallViewModel) {
        viewModel.postDocumentSelected.observe(viewLifecycleOwner) {
            // Logs the attachment file name under the key secure_file_id, together with the post
            // id in the message.
            Log.remote(this).info("post ${it.post.id}: open document") {
                key("document") {
                    key("secure_file_id", it.file.filename)
                }
            }

            DocumentDispatcher(this)
                .to {
                    // The file is addressed as a WALL_POST secure file by the post id and file
                    // name; the readable name is passed along as well.
                    secureFile(
                        DocumentDispatcher.SecureFileType.WALL_POST,
                        it.post.id,
                        it.file.filename,
                        it.file.readableName
                    )
                }
                .dispatch()
        }
    }

    private fun observePostCommentSelection(viewModel: WallViewModel) {
        viewModel.postCommentSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall post comment editor ${it.post}" }

            onNavigateToCommentCreationForWallPost(it)
        }
    }

    private fun observePostLikesListSelection(viewModel: WallViewModel) {
        viewModel.postLikesListSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall post likes list for ${it.post}" }

            onNavigateToLikesListForWallPost(it)
        }
    }

    private fun observePostAuthorSelection(viewModel: WallViewModel) {
        viewModel.postAuthorSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall author for $it" }

            onNavigateToUserProfile(it)
        }
    }

    private fun observePostGroupSelection(viewModel: WallViewModel) {
        viewModel.postGroupSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall group for $it" }

            onNavigateToGroup(it)
        }
    }

    private fun observePostMentionSelection(viewModel: WallViewModel) {
        viewModel.postMentionSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall post mention for $it" }

            // Mentions and post authors lead to the same user profile navigation.
            onNavigateToUserProfile(it)
        }
    }

    private fun observePostOptionsSelection(viewModel: WallViewModel) {
        viewModel.postOptionsSelected.observe(viewLifecycleOwner) {
            Log.i(fragmentName) { "Dispatching to wall post options for $it" }

            onNavigateToOptionsForWallPost(it)
        }
    }

    private fun observeGroupChange(viewModel: GroupSettingsDispatcher.SharedViewModel) {
        viewModel.groupChanged.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Group data changed" }

            // Works on a copy of the current arguments; the builder is seeded from them, so only
            // groupJson changes, and putAll merges the result back so that keys unknown to the
            // generated args class survive.
            val args = Bundle(arguments)
            GroupWallFragmentArgs
                .Builder(GroupWallFragmentArgs.fromBundle(args))
                .setGroupJson(JsonProvider.json.toJson(it))
                .build()
                .toBundle()
                .also { args.putAll(it) }

            // The rewritten bundle replaces the fragment arguments, and the view model then
            // reloads from the new arguments.
            arguments = args
            // The lambda parameter named viewModel shadows the fragment property, so
            // this.viewModel is needed to reach the fragment's own WallViewModel.
            this.viewModel.loadArguments(arguments)
        }
    }

    private fun observeUploadState(viewModel: WallViewModel) {
        viewModel.uploadState.observe(viewLifecycleOwner) {
            Log.d(fragmentName) { "Upload state changed to $it" }

            // Local helpers: extras that are a PostUpdateInfo supply their own log message, and
            // any other extras type falls back to the default text.
            fun Any.toPostUpdateInfo() = this as? PostUpdateInfo

            fun Any.uploadLogMessage(defaultMessage: String): String {
                return toPostUpdateInfo()
                    ?.logMessage(defaultMessage)
                    ?: defaultMessage
            }

            when (it) {
                is BaseViewModel.UploadState.Completed -> {
                    // When extras is null, the safe call makes the message itself null; for
                    // example, String extras log "completed".
                    Log.remote(this).debug(it.extras?.uploadLogMessage("completed")) {
                        (it.extras as? PostUpdateInfo)
                            ?.logDataToBuilder(this)
                    }
                }
                is BaseViewModel.UploadState.Error -> {
                    Log.remote(this).warn(it.extras?.uploadLogMessage("failed")) {
                        (it.extras as? PostUpdateInfo)
                            ?.logDataToBuilder(this)
                        // The upload failure reason is attached to the remote warning in addition
                        // to any post data.
                        throwable(it.reason)
                    }
                }
                else -> {}
            }
        }
    }

    //endregion

    //region Public methods

    fun requestReload() {
        // Does nothing when the view model has not been created yet, so callers may request a
        // reload at any time.
        if (isViewModelInitialized) {
            viewModel.load()
        }
    }

    //endregion
}
