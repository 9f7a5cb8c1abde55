package com.dalmetix.motimate.ui.fragments.pulse

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.scaled
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.extensions.toDrawable
import com.dalmetix.motimate.extensions.toString
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallPostPatch
import com.dalmetix.motimate.model.pulse.WallReportPatch
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.networking.api.togglePostFollow
import com.dalmetix.motimate.ui.App
import com.dalmetix.motimate.ui.fragments.pulse.wall.GlobalWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.GroupWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.BaseWallFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.utils.Analytics
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.resource.DrawableResource
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.lang.ref.WeakReference

class PulseViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService
) : BaseViewModel<List<PulseViewModel.PageHandler>>() {


    //region [globally outputted data-flow]
    /**
     * pageHandlers - one handler per pager tab: the global feed followed by the favorite groups
     */
    private var allGroups: List<Group>? = null
    private var favoriteGroups: List<Group>? = null
    var pageHandlers: List<PageHandler>? = null
        private set


    /**
     * selectedGroupIndex - index of the group tab to select in the pager
     */
    val selectedGroupIndex = MutableLiveData<Int>()


    /**
     * wallPostSelected - posted by page handlers to navigate to a wall post's details
     *
     * [PostGroup] holds the details required for navigation (group id to display the post in, group title of the wall)
     */
    val wallPostSelected = LiveEvent<PostGroup?>()


    /**
     * postOptionsSelected - posted by page handlers to show the options for a selected post
     */
    val postOptionsSelected = LiveEvent<PostGroup>()


    /**
     * createCommentSelected - posted by page handlers to navigate to comment creation for a selected post
     */
    val createCommentSelected = LiveEvent<PostGroup>()


    /**
     * likesListSelected - posted by page handlers to show the likes list for a selected post
     */
    val likesListSelected = LiveEvent<WallPostModel>()


    /**
     * userProfileSelected - posted by page handlers to navigate to given user's profile
     *
     * [UserGroup] holds the user and the id of the group the profile was opened from
     */
    val userProfileSelected = LiveEvent<UserGroup>()


    /**
     * groupSelected - posted by page handlers to navigate to given group
     */
    val groupSelected = LiveEvent<Group>()
    //endregion


    //region [internal exposed data]
    private val api: PulseApi = retrofitProvider.apiProvider().pulseApi()
    //endregion


    //region [data flow manipulation]
    override suspend fun onLoad(data: (List<PageHandler>?) -> Unit, error: (Throwable) -> Unit) {
        // Load the groups; a failure leaves them empty
        val groups: Group.ListWrapper? = try { execute { api.groups() } } catch (e: Throwable) { null }

        // If the groups request failed, both group lists become null and the pager gets only the
        // global feed page.
        try {
            allGroups = groups?.groups
            // A null wallFavorite counts as not favorite.
            favoriteGroups = groups?.groups?.filter { it.wallFavorite == true }
            val pageHandlers = pageHandlers(favoriteGroups)

            // Eventually update the instance if required (value's changed)
            if (pageHandlers != this.pageHandlers) {
                this.pageHandlers = pageHandlers
            }

            // The current list is delivered even when unchanged, so every successful load reports
            // data.
            data(this.pageHandlers)
        } catch (e: Throwable) {
            error(e)
        }
    }


    override fun onLoadCompleted(result: List<PageHandler>?) {
        super.onLoadCompleted(result)

        // Pulse was opened...
        if (pageHandlers != null) {
            val allGroupIds = allGroups?.map { it.id }
            val favoriteGroupIds = favoriteGroups?.map { it.id }
            Analytics.pulseOpened(allGroupIds, favoriteGroupIds)
        }
    }
    //endregion


    //region [actions]
    fun deletePost(model: WallPostModel) {
        val info = PostUpdateInfo.delete(model.post)
        upload(R.string.deleteTitle, info) {
            execute { api.deletePost(model.post.id) }
            loadBlocking()
        }
    }


    fun updatePost(model: WallPostModel,
                   text: String,
                   richText: TextBlocks?,
                   function: (() -> Unit)? = null) {
        val info = PostUpdateInfo.text(model.post)
        upload(R.string.titleUploading, info) {
            Log.d(tag) { "Updating post $model to $text" }
            execute { api.patchPost(model.post.id, WallPostPatch.with(text, richText)) }
            // The callback runs only after the patch call has returned.
            function?.invoke()
        }
    }


    fun updatePostFollow(model: WallPostModel, follow: Boolean, function: (() -> Unit)? = null) {
        val info = PostUpdateInfo.follow(model.post)
        upload(R.string.titleUploading, info) {
            Log.d(tag) { "Updating follow to $follow for post $model" }
            execute { api.togglePostFollow(model.post) }
            // Reloads the pages after the follow toggle and before the callback runs, so the
            // callback sees the refreshed state.
            loadBlocking()
            onMain { function?.invoke() }
        }
    }


    fun reportPost(model: WallPostModel,
                   message: String,
                   function: (() -> Unit)? = null) {
        val info = PostUpdateInfo.report(model.post)
        upload(R.string.wallPostReportTitle, info) {
            Log.d(tag) { "Reporting post $model with $message" }
            execute { api.reportPost(model.post.id, WallReportPatch.with(message)) }
            function?.invoke()
        }
    }
    //endregion


    //region [utils]
    // Global feed first, then one page per favorite group
    private fun pageHandlers(favoriteGroups: List<Group>?): List<PageHandler> {
        // The global feed is always the first page, followed by the favorite groups in the order
        // the API returned them.
        return ListBuilder<PageHandler>()
            .add(PageHandler.global(this))
            .add(favoriteGroups?.map { PageHandler.group(this, it) })
            .get().orEmpty()
    }
    //endregion


    //region [models]
    /**
     * [PageHandler] structure is used to store & operate on data to fill the pager with appropriate content (tabs and fragments).
     */
    data class PageHandler(
        private val viewModel: PulseViewModel,
        val groupId: Long?,
        val groupName: String,
        val groupIdentifier: String?, // nullables here for global feed
        val showGroupNames: Boolean = true, // [false] for group walls
        @Transient private val fragmentCreator: (PageHandler) -> BaseWallFragment
    ) : PagerAdapter.TopNavigationModel {


        //region [data flow manipulation]
        @Transient
        private var fragment: WeakReference<BaseWallFragment>? = null
        //endregion


        override fun getPageIdentifier(): Any? = groupIdentifier


        override fun onCreateTopNavigationItem(): TopNavigationView.Item {
            val title = StringResource.String(groupName)
            val subtitle = StringResource.Resource(R.string.titlePulseSection)

            // Does a group with given ID exist AND
            // is within 'favorite' groups to present a star icon
            val icon = if (groupId != null) { /*favorite*/
                preferredGroupIcon(getContext())
            } else { /*global feed*/
                null
            }

            return TopNavigationView.Item(title = title, auxiliaryText = subtitle, icon = icon)
        }


        override fun onCreateFragment(): Fragment {
            // The handler holds the fragment only weakly so it does not keep a destroyed page
            // alive. The pager receives the strong reference.
            return WeakReference(fragmentCreator(this)).also {
                fragment = it
            }.get()!!
        }


        override fun onReloadFragment() {
            super.onReloadFragment()
            // Does nothing if no fragment was created yet or it has already been collected.
            fragment?.get()?.requestReload()
        }


        //region [interface]
        fun navigateToWallPost(model: WallPostModel) {
            // Passes this page's group id and name so the detail screen opens in the same wall
            // context.
            viewModel.wallPostSelected.postValue(PostGroup(model, groupId, groupName))
        }


        fun navigateToOptionsForWallPost(model: WallPostModel) {
            viewModel.postOptionsSelected.postValue(PostGroup(model, groupId, groupName))
        }


        fun navigateToCommentCreationForWallPost(model: WallPostModel) {
            viewModel.createCommentSelected.postValue(PostGroup(model, groupId, groupName))
        }


        fun navigateToLikesListForWallPost(model: WallPostModel) {
            viewModel.likesListSelected.postValue(model)
        }


        fun navigateToUserProfile(user: WallUser) {
            // Records which page's group the profile was opened from. The value is null on the
            // global feed.
            viewModel.userProfileSelected.postValue(UserGroup(groupId, user))
        }


        fun navigateToGroup(group: Group) {
            viewModel.groupSelected.postValue(group)
        }
        //endregion


        //region [analytics]
        fun sendFeedOpenedAnalyticsEvent() {
            // The global feed has no group id, so it is reported as group 0.
            val group = Group(id = groupId ?: 0L, name = groupName)
            Analytics.pulseFeedOpened(group)
        }
        //endregion


        //region [models]
        override fun toString(): String {
            // The group name is used as the text form of the page.
            return groupName
        }
        //endregion


        //region [factory]
        companion object {
            /**
             * The application context is used because the factory functions run without a fragment
             * or activity.
             */
            private fun getContext(): Context = App.context()


            fun global(viewModel: PulseViewModel): PageHandler {
                val name = R.string.wallFeedTitle.toString(getContext())
                // A null id and null identifier mark the global feed. Group names stay shown there
                // by default.
                return PageHandler(viewModel, null, name, null) {
                    GlobalWallFragment.newInstance(it)
                }
            }


            fun group(viewModel: PulseViewModel, group: Group): PageHandler {
                // For group pages the page identifier is the group name, and group names are
                // hidden on the group's own wall.
                return PageHandler(viewModel, group.id, group.name, group.name, false) {
                    GroupWallFragment.newInstance(it)
                }
            }


            private fun preferredGroupIcon(context: Context?): DrawableResource? {
                // Without a context, the item is shown with no icon.
                if (context == null) return null

                // The dimension resource is converted to pixels and truncated to a whole number.
                // The star is scaled to a square of that size.
                R.dimen.top_navigation_item_preferred_icon_size.let {
                    it.toDimension(context).toInt()
                }.let {
                    R.drawable.ic_star.toDrawable(context).scaled(it, it)
                }.let {
                    return DrawableResource.Drawable(it)
                }
            }
        }
        //endregion
    }


    data class PostGroup(
        /**
         * keeps the top-most WallPostModel
         */
        val postModel: WallPostModel,

        /**
         * keeps the ID of the group to display the post in
         */
        val displayGroupId: Long? = null,

        /**
         * keeps the title of the destination wall
         */
        val destinationTitle: String? = null
    )


    data class UserGroup(
        /**
         * keeps the ID of the group the user was selected from
         */
        val groupId: Long?,

        /**
         * user model object itself
         */
        val user: WallUser
    )
    //endregion
}
