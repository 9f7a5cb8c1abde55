/*
 * Backs a screen that shows one wall post and its comments as recycler models, and lets the user
 * change them. loadArguments fills postId, commentId, providedPost and title from navigation
 * arguments, so it has to run before a load for onLoad to find an id. onLoad fetches the post and
 * its comments, builds the post row followed by one row per comment, and publishes the group id
 * and post to LiveData. Each edit action goes through upload with a description of the change,
 * runs its request via execute, and often sets isParentReloadRequired and reloads with
 * loadBlocking. Row taps, wired into the models by postModel and commentModels, are forwarded to
 * LiveEvent fields that the UI observes.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.details

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.model.pulse.WallNewComment
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallPostComment
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.ui.fragments.pulse.wall.helpers.PostUpdateInfo
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BasePositioningViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import kotlinx.coroutines.runBlocking

/**
 * Loaded data is a list of recycler rows plus an optional row index, which scrollPosition computes
 * for a requested comment.
 */
class WallPostDetailsViewModel(retrofitProvider: RetrofitProvider) : BasePositioningViewModel<List<RecyclerAdapter.Model>>() {

    /**
     * Internal rather than private; the request helpers used below are handed this view model as
     * an argument.
     */
    internal val api = retrofitProvider.apiProvider().pulseApi()
    /**
     * Null means no post id was given; a negative argument is stored as null.
     */
    private var postId: Long? = null
    private var commentId: Long? = null
    /**
     * Parsed from the JSON argument; its id takes precedence over postId in onLoad.
     */
    private var providedPost: WallPost? = null

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?, Int?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // For example, a provided post with id 5 and a postId of 9 loads post 5.
            val id = providedPost?.id ?: postId
            if (id == null) {
                // With no id at all, nothing is fetched and the caller gets no rows and no
                // position.
                data(null, null)
            } else {
                // Both requests are started with startAsync before either is awaited; comments are
                // requested sorted by creation time.
                val post = startAsync { api.singlePost(id) }
                val comments = startAsync { api.commentsForPost(id, PulseApi.CommentSort.CREATED_AT) }
                // The post row comes first, so comment rows start at index 1.
                val models = ListBuilder<RecyclerAdapter.Model>()
                        .add(postModel(post.await()))
                        .add(commentModels(post.await(), comments.await()))
                        .get().orEmpty()
                val position = scrollPosition(models)

                // postValue can be called from any thread, unlike setting value.
                groupId.postValue(post.await().group.id)
                wallPost.postValue(post.await())

                data(models, position)
            }
        } catch (e: Throwable) {
            // Any failure, including one thrown while awaiting a request, goes to error instead of
            // propagating.
            error(e)
        }
    }

    /**
     * A null bundle leaves all state unchanged.
     */
    fun loadArguments(arguments: Bundle?) {
        arguments?.let {
            val args = WallPostDetailsFragmentArgs.fromBundle(it)

            // a title of "/" is treated as no title
            title.value = if (args.title == "/") null else args.title

            // The group id is published right away from the provided post, before any network
            // load.
            args.json?.let { json ->
                providedPost = JsonProvider.json.fromJson(json, WallPost::class.java)?.apply {
                    groupId.value = group.id
                }
            }

            // A negative id means "absent"; for example, -1 becomes null while 0 is kept.
            postId = if (args.postId >= 0) args.postId else null
            commentId = if (args.commentId >= 0) args.commentId else null

            // Each new set of arguments starts with the parent not needing a reload.
            isParentReloadRequired.value = false

            // DELAYED here differs from the IMMEDIATE option sent when the post's comment button
            // is tapped.
            if (args.focusCommentEditor) createCommentSelected.postValue(CommentEditorOptions.DELAYED)
        }
    }

    /**
     * runBlocking blocks the calling thread until the search finishes. A failure is passed to
     * onError and yields null.
     */
    fun searchUsers(query: CharSequence, groupId: Long?): List<WallUser>? = runBlocking {
        try {
            execute { searchUsersRequest(this@WallPostDetailsViewModel, query, groupId) }
        } catch (error: Throwable) {
            onError(error)
            null
        }
    }

    /* UPDATE */

    fun deletePost(model: WallPostModel, completion: (() -> Unit)? = null) {
        // After deletion there is no reload; the parent is flagged and completion is handled by
        // notifyPostDeleted on the main thread.
        upload(R.string.deleteTitle, PostUpdateInfo.delete(model.post)) {
            execute { deletePostRequest(model) }
            isParentReloadRequired.postValue(true)
            onMain { notifyPostDeleted(completion) }
        }
    }

    /**
     * Reloads this screen after the update and flags the parent, because the post text changed.
     */
    fun updatePost(model: WallPostModel, text: String, richText: TextBlocks?, completion: (() -> Unit)? = null) {
        upload(R.string.titleUploading, PostUpdateInfo.text(model.post)) {
            Log.d(tag, UpdatingPostMessage(model, text))
            execute { updatePostRequest(this@WallPostDetailsViewModel, model, text, richText) }
            isParentReloadRequired.postValue(true)
            loadBlocking()
            onMain { updatePostCompletion(completion) }
        }
    }

    /**
     * Unlike the text update, a follow change reloads this screen but does not flag the parent.
     */
    fun updatePostFollow(model: WallPostModel, follow: Boolean, completion: (() -> Unit)? = null) {
        upload(R.string.titleUploading, PostUpdateInfo.follow(model.post)) {
            Log.d(tag, UpdatingPostFollowMessage(follow, model))
            execute { updatePostFollowRequest(this@WallPostDetailsViewModel, model) }
            loadBlocking()
            onMain { completion?.let { it() } }
        }
    }

    /**
     * A report neither reloads this screen nor flags the parent.
     */
    fun reportPost(model: WallPostModel, message: String, completion: (() -> Unit)? = null) {
        upload(R.string.wallPostReportTitle, PostUpdateInfo.report(model.post)) {
            Log.d(tag) { ReportPostLogMessage(model, message)() }
            execute { reportPostRequest(this@WallPostDetailsViewModel, model, message) }
            onMain { reportPostCompletion(completion) }
        }
    }

    /**
     * Does nothing until a post has loaded into wallPost. The creatingTitle identifier is what
     * isCommentCreationIdentifier checks for.
     */
    fun createComment(text: String) {
        wallPost.value?.let { post ->
            upload(R.string.creatingTitle, "new comment") {
                Log.d(tag, CreatingCommentMessage(text))
                val comment = WallNewComment(text)
                execute { addCommentRequest(post, comment) }
                isParentReloadRequired.postValue(true)
                loadBlocking() // so it updates comments
            }
        }
    }

    /**
     * The reload removes the deleted comment row; the parent is flagged because the comment count
     * changed.
     */
    fun deleteComment(model: WallPostCommentModel) {
        upload(R.string.deletingTitle, PostUpdateInfo.delete(model.post, model.comment)) {
            Log.d(tag, DeletingCommentMessage(model))
            execute { deleteCommentRequest(model) }
            isParentReloadRequired.postValue(true)
            loadBlocking()
        }
    }

    /**
     * Reloads this screen only; the parent is not flagged.
     */
    fun updateComment(model: WallPostCommentModel, text: String, completion: (() -> Unit)? = null) {
        upload(R.string.titleUploading, PostUpdateInfo.text(model.post, model.comment)) {
            Log.d(tag, UpdatingCommentMessage(model, text))
            execute { updateCommentRequest(this@WallPostDetailsViewModel, model, text) }
            loadBlocking()
            onMain { updateCommentCompletion(completion) }
        }
    }

    /**
     * Like reportPost, this neither reloads nor flags the parent.
     */
    fun reportComment(model: WallPostCommentModel, message: String, completion: (() -> Unit)? = null) {
        upload(R.string.wallCommentReportTitle, PostUpdateInfo.report(model.post, model.comment)) {
            Log.d(tag) { ReportCommentLogMessage(model, message)() }
            execute { ReportCommentAction(this@WallPostDetailsViewModel, model, message)() }
            onMain { ReportCommentDone(completion)() }
        }
    }

    /* TITLE */

    val title = MutableLiveData<String>()
    /**
     * Set first from a provided post in loadArguments, then again from the fetched post in onLoad.
     */
    val groupId = MutableLiveData<Long>()

    /* MODELS */

    val wallPost = MutableLiveData<WallPost>()

    /**
     * IMMEDIATE is sent from the post's comment button, and DELAYED from the focusCommentEditor
     * argument.
     */
    enum class CommentEditorOptions { IMMEDIATE, DELAYED }

    /* ROW CLICKS */

    val authorSelected = LiveEvent<WallUser>()
    val groupSelected = LiveEvent<Group>()
    val mentionSelected = LiveEvent<WallUser>()
    val documentSelected = LiveEvent<WallPost.PostSecureFile>()

    val commentOptionsSelected = LiveEvent<WallPostCommentModel>()

    /**
     * Carries which CommentEditorOptions value was requested.
     */
    val createCommentSelected = LiveEvent<CommentEditorOptions>()

    val commentLikesSelected = LiveEvent<WallPostCommentModel>()
    val postLikesSelected = LiveEvent<WallPostModel>()

    val postOptionsSelected = LiveEvent<WallPostModel>()

    /**
     * Each post click handler only forwards the tapped value to its LiveEvent.
     */
    internal fun onPostAuthorClickHandler(model: WallPostModel, author: WallUser) = authorSelected.postValue(author)
    internal fun onPostGroupClickHandler(model: WallPostModel, group: Group) = groupSelected.postValue(group)
    internal fun onPostMentionClickHandler(model: WallPostModel, mention: WallUser) = mentionSelected.postValue(mention)
    /**
     * The document is wrapped together with its post before it is sent.
     */
    internal fun onPostDocumentClickHandler(model: WallPostModel, document: WallPost.SecureFile) =
        documentSelected.postValue(WallPost.PostSecureFile(model.post, document))

    /**
     * The completion upload receives is passed through PostLikeCompletion to callback. The parent
     * is flagged because like counts changed.
     */
    internal fun onPostLikeClickHandler(model: WallPostModel, callback: (Boolean) -> Unit) {
        upload(extras = PostUpdateInfo.like(model.post), completion = { PostLikeCompletion(callback)(it) }) {
            Log.d(tag) { ToggleLikeLogMessage(model)() }
            execute { TogglePostLikeAction(this@WallPostDetailsViewModel, model)() }
            isParentReloadRequired.postValue(true)
            loadBlocking()
        }
    }

    /**
     * Posted events carry the whole row model, so observers get both the post and its state.
     */
    internal fun onPostLikesListClickHandler(model: WallPostModel) = postLikesSelected.postValue(model)
    internal fun onPostCommentClickHandler(model: WallPostModel) =
        createCommentSelected.postValue(CommentEditorOptions.IMMEDIATE)
    internal fun onPostOptionsClickHandler(model: WallPostModel) = postOptionsSelected.postValue(model)

    /**
     * A tap on a comment row asks for its options, not for an edit.
     */
    internal fun onCommentClickHandler(model: WallPostCommentModel) =
        commentOptionsSelected.postValue(model)
    internal fun onCommentAuthorClickHandler(model: WallPostCommentModel, author: WallUser) = authorSelected.postValue(author)
    internal fun onCommentMentionClickHandler(model: WallPostCommentModel, mention: WallUser) = mentionSelected.postValue(mention)

    /**
     * Unlike a post like, a comment like reloads this screen but does not flag the parent.
     */
    internal fun onCommentLikeClickHandler(model: WallPostCommentModel, callback: (Boolean) -> Unit) {
        upload(extras = PostUpdateInfo.like(model.post, model.comment), completion = { reportLikeToggle(it, callback) }) {
            Log.d(tag, TogglingLikeMessage(model))
            execute { toggleCommentLikeRequest(model) }
            loadBlocking()
        }
    }

    internal fun onCommentLikesClickHandler(model: WallPostCommentModel) = commentLikesSelected.postValue(model)

    /**
     * Starts false and is changed only by updateCommentText.
     */
    val isCommentSendingEnabled = MutableLiveData(false)

    /*
    Set when data shown here (the wall post, a comment, etc.) was changed,
    so the parent view needs to reload. It holds a single value and does not accumulate changes.
     */
    var isParentReloadRequired = MutableLiveData(false)

    /* RECYCLER */

    private fun postModel(post: WallPost) = WallPostModel(post, true)
            .onLikeClickListener(PostLikeClickRef(this))
            .onLikesListClickListener(PostLikesListClickRef(this))
            .onAuthorClickListener(PostAuthorClickRef(this))
            .onGroupClickListener(PostGroupClickRef(this))
            .onMentionClickListener(PostMentionClickRef(this))
            .onDocumentClickListener(PostDocumentClickRef(this))
            .onCommentClickListener(PostCommentClickRef(this))
            .onOptionsClickListener(PostOptionsClickRef(this))

    /**
     * Every comment row keeps a reference to the parent post, which later comment edits need.
     */
    private fun commentModels(postLvl0: WallPost, comments: List<WallPostComment>): List<RecyclerAdapter.Model> = comments.map { comment ->
        WallPostCommentModel(postLvl0, comment)
                .onClickListener(CommentClickReference(this)::invoke)
                .onLikeClickListener(CommentLikeClickReference(this)::invoke)
                .onLikesClickListener(CommentLikesClickReference(this)::invoke)
                .onAuthorClickListener(CommentAuthorClickReference(this)::invoke)
                .onMentionClickListener(CommentMentionClickReference(this)::invoke)
    }

    fun updateCommentText(text: String?) {
        // Null or "" gives false; a single space gives true.
        isCommentSendingEnabled.value = text?.isNotEmpty() == true
    }

    /**
     * Matches the identifier that createComment passes to upload.
     */
    fun isCommentCreationIdentifier(identifier: Int?) =
            identifier == R.string.creatingTitle

    /**
     * Returns null if no comment was requested, there are no rows, or the comment is missing. For
     * example, rows [post, c7, c9] with commentId 9 give 2.
     */
    private fun scrollPosition(models: List<RecyclerAdapter.Model>): Int? {
        return if (commentId == null) {
            null
        } else if (models.isEmpty()) {
            null
        } else {
            val index = models.indexOfFirst { (it is WallPostCommentModel) && (it.comment.id == commentId && commentId != null) }
            if (index < 0) null else index
        }
    }
}
