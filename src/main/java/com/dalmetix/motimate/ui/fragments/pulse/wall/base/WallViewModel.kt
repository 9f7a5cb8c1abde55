/*
 * Backs a wall of posts, either one group's timeline or the global one, loaded in pages keyed by
 * publish date. The first load fetches featured posts and the first page of posts at the same
 * time, and puts any featured posts into one carousel model at the top of the list. Later pages
 * ask for posts created before the last loaded post. Arguments reach `parameters` through
 * `loadArguments`, and `groupId` and `isGlobalWall` read them, so without them the global wall is
 * loaded. Each post model's clicks either post a `LiveEvent` for the UI or run an upload that
 * calls the API and then reloads.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.base

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostPatch
import com.dalmetix.motimate.model.pulse.WallReportPatch
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.networking.api.togglePostFollow
import com.dalmetix.motimate.networking.api.togglePostLike
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.pulse.wall.GroupWallFragmentArgs
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallFeaturedPostModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BasePagingViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WallViewModel(
    retrofitProvider: RetrofitProvider,
    private val accountService: AccountService,
) : BasePagingViewModel<Date, RecyclerAdapter.Model>() {
    /**
     * Navigation arguments parsed from the fragment bundle by `parameters(bundle)`.
     */
    data class Parameters(
        val group: Group,
        val isShowingGroupNames: Boolean,
        val mode: Mode,
    ) {
        /**
         * Computed once from `mode` at construction and marked transient, so serializers that
         * honor transient fields skip it; it is true only for STANDALONE.
         */
        @Transient
        val isUsingOptionsMenu: Boolean = mode == Mode.STANDALONE
    }

    /**
     * PAGE maps to the fragment's CHILD mode, not to a mode of the same name.
     */
    enum class Mode(val fragmentMode: BaseFragment.Mode) {
        STANDALONE(BaseFragment.Mode.STANDALONE),
        PAGE(BaseFragment.Mode.CHILD);

        companion object {
            /**
             * Matches the raw bundle value against each constant's ordinal, so the order of the
             * constants is part of the contract: 0 gives STANDALONE, 1 gives PAGE, and any other
             * value, such as 2 or -1, throws.
             */
            fun from(raw: Int): Mode {
                for (mode in values()) {
                    if (mode.ordinal == raw) {
                        return mode
                    }
                }

                throw IllegalArgumentException()
            }
        }
    }

    // Navigation parameters
    val parameters = MutableLiveData<Parameters>()

    // WallPostModel live events
    val postSelected = LiveEvent<WallPostModel>()
    /**
     * These events are posted from the listeners wired in `toModels` and from the private
     * callbacks below.
     */
    val postDocumentSelected = LiveEvent<WallPost.PostSecureFile>()
    val postCommentSelected = LiveEvent<WallPostModel>()
    val postLikesListSelected = LiveEvent<WallPostModel>()
    val postAuthorSelected = LiveEvent<WallUser>()
    val postGroupSelected = LiveEvent<Group>()
    val postMentionSelected = LiveEvent<WallUser>()
    val postOptionsSelected = LiveEvent<WallPostModel>()

    private val api: PulseApi = retrofitProvider.apiProvider().pulseApi()
    /**
     * One pool is handed to every post model and to the featured model, so their nested lists can
     * reuse each other's recycled views.
     */
    private val sharedRecyclerViewPool: RecyclerView.RecycledViewPool by lazy {
        RecyclerView.RecycledViewPool()
    }

    /**
     * The featured model that the rotation job acts on; `onLoadInitial` sets it and
     * `stopFeaturedModelsRotation` clears it.
     */
    private var featuredPostsModel: WallFeaturedPostModel? = null
    private var featuredModelsRotationJob: Job? = null

    /**
     * Both requests are started before either is awaited, so they run concurrently. The featured
     * result is null when the feature is off or the list is empty.
     */
    override suspend fun onLoadInitial(): List<RecyclerAdapter.Model>? {
        val featuredPostsCall = startAsync { featuredPostsCall() }
        val postsCall = startAsync { postsCall() }

        val featuredModel = featuredPostsCall.await()?.toFeaturedModel()
        val models = postsCall.await().toModels()

        // Assigns only when the two are not equal by `equals`, so an equal earlier instance stays
        // as the rotation target.
        if (featuredModel != featuredPostsModel) {
            featuredPostsModel = featuredModel
        }

        return ListBuilder<RecyclerAdapter.Model>()
            .add(featuredModel)
            .add(models)
            .get()
    }

    /**
     * `after` is the key from `keyForPage`, so this asks for posts created before the last loaded
     * post.
     */
    override suspend fun onLoadAfter(after: Date): List<RecyclerAdapter.Model>? {
        return execute { postsCall(after) }.toModels()
    }

    /**
     * Skips the featured carousel and uses the last real post. For example, a page whose last post
     * was published at 10:00 gives 10:00 as the key. A page with no post models gives the epoch,
     * `Date(0)`.
     */
    override fun keyForPage(page: Int, models: List<RecyclerAdapter.Model>): Date {
        val model = models.lastOrNull { it is WallPostModel } as WallPostModel?
        return model?.post?.publishedAt ?: Date(0)
    }

    companion object {
        /**
         * A null bundle gives null. The group is parsed from JSON, and an unknown mode value makes
         * `Mode.from` throw.
         */
        fun parameters(bundle: Bundle?): Parameters? {
            if (bundle == null) return null
            val bundleParams = GroupWallFragmentArgs.fromBundle(bundle)
            val group = JsonProvider.json.fromJson(bundleParams.groupJson, Group::class.java)

            val isShowingWallGroups = bundleParams.isShowingWallGroups
            val mode = Mode.from(bundleParams.mode)

            return Parameters(
                group,
                isShowingWallGroups,
                mode
            )
        }
    }

    /**
     * A null bundle sets `parameters` to null, and the wall then loads as global.
     */
    fun loadArguments(bundle: Bundle?) {
       parameters.value = parameters(bundle)
    }

    fun startFeaturedModelsRotation() {
        // Runs in `viewModelScope`, so it ends when the view model is cleared. The first rotation
        // comes after ten seconds.
        featuredModelsRotationJob = viewModelScope.launch {
            while (isActive) {
                delay(10_000)
                // `featuredPostsModel` is read on each tick, so a model from a later reload is
                // picked up, and a null model makes the tick do nothing.
                onMain { featuredPostsModel?.requestFeaturedPostsRotation() }
            }
        }
    }

    fun stopFeaturedModelsRotation() {
        featuredModelsRotationJob?.cancel()
        featuredModelsRotationJob = null
        // Clearing the model leaves the rotation with no target until `onLoadInitial` sets one
        // again.
        featuredPostsModel = null
    }

    // Post callbacks
    fun deletePost(model: WallPostModel) {
        // The API call and the reload run in order inside the upload block, so the list is
        // refetched only after the delete returns.
        upload(R.string.deleteTitle, PostUpdateInfo.delete(model.post)) {
            execute { api.deletePost(model.post.id) }
            loadBlocking()
        }
    }

    fun updatePost(
        model: WallPostModel,
        text: String,
        richText: TextBlocks?,
        function: (() -> Unit)? = null
    ) {
        upload(R.string.titleUploading, PostUpdateInfo.text(model.post)) {
            Log.d(tag) { "Updating text to '$text' for post $model" }
            execute {
                api.patchPost(model.post.id, WallPostPatch.with(text, richText))
            }
            loadBlocking()
            // The callback is invoked directly here, while `updatePostFollow` wraps its callback
            // in `onMain`.
            function?.invoke()
        }
    }

    fun updatePostFollow(
        model: WallPostModel,
        follow: Boolean,
        function: (() -> Unit)? = null
    ) {
        upload(R.string.titleUploading, PostUpdateInfo.follow(model.post)) {
            Log.d(tag) { "Updating follow to $follow for post $model" }
            // The request is built from `model.post` alone; `follow` is only used in the log line.
            execute { api.togglePostFollow(model.post) }
            loadBlocking()
            onMain { function?.invoke() }
        }
    }

    fun reportPost(model: WallPostModel, message: String, function: (() -> Unit)? = null) {
        upload(R.string.wallPostReportTitle, PostUpdateInfo.report(model.post)) {
            Log.d(tag) { "Reporting post $model with $message" }
            execute { api.reportPost(model.post.id, WallReportPatch.with(message)) }
            // No reload follows a report, so the list is unchanged.
            function?.invoke()
        }
    }

    // WallPostModel callbacks
    private fun onWallPostDocumentClick(
        wallPostModel: WallPostModel,
        document: WallPost.SecureFile,
    ) {
        // Pairs the file with its post so the receiver has both.
        postDocumentSelected.postValue(WallPost.PostSecureFile(wallPostModel.post, document))
    }

    private fun onWallPostLikeClick(wallPostModel: WallPostModel, function: (Boolean) -> Unit) {
        upload(
            extras = PostUpdateInfo.like(wallPostModel.post),
            completion = { e: Throwable? -> function(e != null) },
        ) {
            Log.d(tag) { "Toggling like on ${wallPostModel.post}" }
            execute { api.togglePostLike(wallPostModel.post) }
            loadBlocking()
        }
    }

    private fun onWallPostLikesListClick(wallPostModel: WallPostModel) {
        postLikesListSelected.postValue(wallPostModel)
    }

    private fun onWallPostOptionsClick(wallPostModel: WallPostModel) {
        postOptionsSelected.postValue(wallPostModel)
    }

    /**
     * Only the author is forwarded; the post model is unused.
     */
    private fun onWallPostAuthorClick(wallPostModel: WallPostModel, author: WallUser) {
        postAuthorSelected.postValue(author)
    }

    /**
     * Only the mentioned user is forwarded.
     */
    private fun onWallPostMentionClick(wallPostModel: WallPostModel, mention: WallUser) {
        postMentionSelected.postValue(mention)
    }

    /**
     * Only the group is forwarded.
     */
    private fun onWallPostGroupClick(wallPostModel: WallPostModel, group: Group) {
        postGroupSelected.postValue(group)
    }

    // Data context providers
    private suspend fun featuredPostsCall() =
        // Featured posts are skipped only when the server explicitly disables them
        takeIf { accountService.selectedAccount?.serverFeatures?.wallFeaturePost?.value != false }?.run {
            // A missing account, feature set or flag still fetches; only an explicit false returns
            // null without a request.
            groupId()?.let {
                // This is a group-specific wall-post timeline
                api.featuredPostsForGroup(it)

            } ?: run {
                // This is the global wall-post timeline
                api.globalFeaturePosts()
            }
        }

    /**
     * `beforeDate` is null for the first page and the previous page's key for later pages.
     */
    private suspend fun postsCall(beforeDate: Date? = null) =
        groupId()?.let {
            // This is a group-specific wall-post timeline
            api.postsForGroup(it, createdBefore = beforeDate)

        } ?: run {
            // This is the global wall-post timeline
            api.globalWallPosts(createdBefore = beforeDate)
        }

    /**
     * The `!!` cannot fail here, because `isGlobalWall` returns true whenever `parameters` is
     * null.
     */
    private fun groupId(): Long? =
        // The global wall has no group id
        if (isGlobalWall()) null
        // This is a group-specific wall-post timeline, so return its group id
        else parameters.value!!.group.id


    /**
     * For example, a group id of -1 gives the global wall, and 42 gives that group's wall.
     */
    private fun isGlobalWall(): Boolean {
        val groupId = parameters.value?.run { group.id } ?: return true
        // A negative group id means the wall is not group specific but global
        return groupId < 0
    }

    // Client-side converters
    private fun List<WallPost>.toFeaturedModel(): WallFeaturedPostModel? {
        // An empty list gives null, so no carousel row is added.
        return takeIf { size > 0 }?.run {
            WallFeaturedPostModel(toModels(), sharedRecyclerViewPool)
        }
    }

    private fun List<WallPost>.toModels() =
        map {
            // Group names show only when the parameters ask for them. With no parameters they are
            // hidden.
            WallPostModel(it, false, parameters.value?.isShowingGroupNames ?: false, sharedRecyclerViewPool)
                .onClickListener { wallPostModel -> postSelected.postValue(wallPostModel) }
                .onDocumentClickListener(this@WallViewModel::onWallPostDocumentClick)
                .onCommentClickListener { wallPostModel -> postCommentSelected.postValue(wallPostModel) }
                .onLikeClickListener(this@WallViewModel::onWallPostLikeClick)
                .onLikesListClickListener(this@WallViewModel::onWallPostLikesListClick)
                .onOptionsClickListener(this@WallViewModel::onWallPostOptionsClick)
                .onAuthorClickListener(this@WallViewModel::onWallPostAuthorClick)
                .onGroupClickListener(this@WallViewModel::onWallPostGroupClick)
                .onMentionClickListener(this@WallViewModel::onWallPostMentionClick)
        }
}
