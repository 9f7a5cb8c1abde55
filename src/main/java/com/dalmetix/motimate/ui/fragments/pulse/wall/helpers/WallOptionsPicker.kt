/*
 * Shows an options menu for a wall post or a wall comment and routes each tapped item to the
 * matching action. `with` wraps the model in a `PostHandler` or a `CommentHandler`. `present`
 * builds a `MenuPickerFragment` whose listener asks that handler for the menu, item titles and
 * item visibility. A click calls the handler's action with a completion lambda, and that lambda
 * forwards the outcome, together with `handler.model`, to the `ResultHandler` given to `present`.
 * Visibility comes from the model's `PermissionPolicy`, so actions the policy does not grant are
 * never offered.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.helpers

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.model.common.PermissionPolicy
import com.dalmetix.motimate.model.common.TextBlocks
import com.dalmetix.motimate.ui.dispatch.pulse.ContentEditDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.utils.toMentions
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostCommentModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.models.WallPostModel
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.resource.StringResource

/**
 * Generic over the model type, so results reach the `ResultHandler` typed as the same post or
 * comment model the picker was built with.
 */
class WallOptionsPicker<T>(
    private val handler: Handler<T>
) {

    /**
     * Only the follow callback has a default empty body. The edit and report callbacks receive the
     * editor's `dismiss` lambda, so the receiver closes the editor itself when it chooses.
     */
    interface ResultHandler<T> {
        fun onPostCommentOptionsPickerFollowStatusChanged(model: T, value: Boolean) {}
        fun onPostCommentOptionsPickerEditCompleted(model: T, value: String, richTextValue: TextBlocks?, dismiss: () -> Unit)
        fun onPostCommentOptionPickerReportCompleted(model: T, message: String, dismiss: () -> Unit)
        fun onPostCommentOptionPickerDeleteConfirmed(model: T)
    }

    init {
        DependencyInjector.inject(this)
    }

    /**
     * The menu is attached to the handler fragment's `childFragmentManager`. `resultHandler` is
     * captured by this call's listener, so each call to `present` can report to a different
     * receiver.
     */
    fun present(resultHandler: ResultHandler<T>) {
        MenuPickerFragment.builder(handler.fragment.childFragmentManager)
            .menu(handler.menuId())
            .listener(object : MenuPickerFragment.Listener {
                override fun itemTitle(itemId: Int) = handler.title(itemId)
                // Only these four ids are gated by the permission policy, and any other id in the
                // menu resource is always shown. With a null policy, all four are hidden.
                override fun isItemVisible(itemId: Int) = when (itemId) {
                    R.id.follow_item -> handler.isFollowable
                    R.id.edit_item -> handler.isEditable
                    R.id.remove_item -> handler.isRemovable
                    R.id.report_item -> handler.isReportable
                    else -> true
                }
                // Only the remove item is marked destructive.
                override fun isItemDestructive(itemId: Int) = when (itemId) {
                    R.id.remove_item -> true
                    else -> false
                }

                override fun onItemClicked(itemId: Int): Boolean {
                    when (itemId) {
                        // `PostHandler` reports the inverse of the current following flag.
                        // `CommentHandler` keeps the base empty `onFollow`, so for comments this
                        // completion is never called.
                        R.id.follow_item -> {
                            handler.onFollow { following ->
                                resultHandler.onPostCommentOptionsPickerFollowStatusChanged(handler.model, following)
                            }
                        }
                        R.id.edit_item -> {
                            handler.onEdit { value, richTextValue, dismiss ->
                                resultHandler.onPostCommentOptionsPickerEditCompleted(handler.model, value, richTextValue, dismiss)
                            }
                        }
                        R.id.report_item -> {
                            handler.onReport { message, dismiss ->
                                resultHandler.onPostCommentOptionPickerReportCompleted(handler.model, message, dismiss)
                            }
                        }
                        R.id.remove_item -> {
                            handler.onRemove {
                                resultHandler.onPostCommentOptionPickerDeleteConfirmed(handler.model)
                            }
                        }
                    }
                    // True is returned for every id, including ids with no branch above, which
                    // simply do nothing.
                    return true
                }
            })
            .showCancel()
            .present()
    }

    //
    // Companion
    //

    companion object {
        fun with(fragment: Fragment, post: WallPostModel): WallOptionsPicker<WallPostModel> =
                WallOptionsPicker(PostHandler(fragment, post))
        fun with(fragment: Fragment, comment: WallPostCommentModel): WallOptionsPicker<WallPostCommentModel> =
                WallOptionsPicker(CommentHandler(fragment, comment))
    }

    //
    // Handler
    //

    abstract class Handler<T>(
        val fragment: Fragment,
        val model: T,
        private val permissionPolicy: PermissionPolicy?
    ) {
        /**
         * The host fragment's simple class name, used as the log tag by every handler action.
         */
        protected val tag: String = fragment.javaClass.simpleName

        abstract fun menuId(): Int
        /**
         * The base version returns null for every item, and only `PostHandler` overrides it.
         */
        open fun title(itemId: Int): StringResource? = null

        /**
         * Each flag is true only when a policy exists and its matching property is true, so a null
         * policy reads as false for all four.
         */
        val isFollowable: Boolean
            get() = permissionPolicy?.isFollowable == true
        val isEditable: Boolean
            get() = permissionPolicy?.isUpdatable == true
        val isRemovable: Boolean
            get() = permissionPolicy?.isDestroyable == true
        val isReportable: Boolean
            get() = permissionPolicy?.isReportable == true

        /**
         * The default does nothing and never calls `completion`.
         */
        open fun onFollow(completion: (Boolean) -> Unit) {}
        abstract fun onEdit(completion: (String, richTextValue: TextBlocks?, dismiss: () -> Unit) -> Unit)
        abstract fun onReport(completion: (String, dismiss: () -> Unit) -> Unit)
        abstract fun onRemove(completion: () -> Unit)
    }

    /**
     * Permissions come from `model.post.policy`.
     */
    private class PostHandler(fragment: Fragment, model: WallPostModel)
        : Handler<WallPostModel>(fragment, model, model.post.policy) {

        override fun menuId(): Int = R.menu.menu_wall_post
        override fun title(itemId: Int): StringResource? = when (itemId) {
            // For example, when `following` is true the item reads `unfollowPost`, and when it is
            // false it reads `followPost`.
            R.id.follow_item -> StringResource.Resource(if (model.post.following) R.string.unfollowPost else R.string.followPost)
            else -> super.title(itemId)
        }

        override fun onFollow(completion: (Boolean) -> Unit) {
            Log.i(tag) { "Updating follow status on ${model.post}" }
            // The model is not changed here. The requested new state is passed on, so a post with
            // `following` set to false reports true.
            completion(!model.post.following)
        }

        /**
         * The editor starts from the post's plain text, its formatted text and its mentions, with
         * rich text and mentions both enabled, and all three result values are forwarded
         * unchanged.
         */
        override fun onEdit(completion: (String, richTextValue: TextBlocks?, dismiss: () -> Unit) -> Unit) {
            Log.i(tag) { "Dispatching to post editor for ${model.post}" }
            ContentEditDispatcher(fragment)
                .title(R.string.wallPostEditTitle)
                .content((model.post.text))
                .richTextContent(model.post.formattedText)
                .mentions(model.post.mentions?.toMentions())
                .isMentionsEnabled(true)
                .isRichTextEnabled(true)
                .dispatchWithResult { value, richTextValue, dismiss -> completion(value, richTextValue, dismiss) }
        }

        /**
         * The report form starts empty with only a hint. Its rich-text result is dropped and only
         * the plain message is forwarded.
         */
        override fun onReport(completion: (String, dismiss: () -> Unit) -> Unit) {
            Log.i(tag) { "Dispatching to report post for ${model.post}" }
            ContentEditDispatcher(fragment)
                .title(R.string.wallPostReportTitle)
                .hint(R.string.wallPostReportPlaceholder)
                .action(R.string.wallReportTitle)
                .dispatchWithResult { message, _, dismiss -> completion(message, dismiss) }
        }

        override fun onRemove(completion: () -> Unit) {
            Log.i(tag) { "Confirming deletion for ${model.post}" }
            // The positive button is cancel and has no listener. Deletion sits on the negative
            // button, so `completion` runs only when the delete title is tapped.
            AlertDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.wallPostDeleteConfirmation)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.deleteTitle) { _, _ -> completion() }
                    .show()
        }
    }

    /**
     * Permissions come from `model.comment.policy`. There is no title or follow override, so
     * titles stay null and follow does nothing.
     */
    private class CommentHandler(fragment: Fragment, model: WallPostCommentModel)
        : Handler<WallPostCommentModel>(fragment, model, model.comment.policy) {

        override fun menuId(): Int = R.menu.menu_wall_comment

        /**
         * Rich text is not enabled for comments, and `completion` always receives null as the
         * rich-text value, whatever the editor returns.
         */
        override fun onEdit(completion: (String, richTextValue: TextBlocks?, dismiss: () -> Unit) -> Unit) {
            Log.i(tag) { "Dispatching to comment editor for ${model.comment}" }
            ContentEditDispatcher(fragment)
                    .title(R.string.wallCommentEditTitle)
                    .hint(R.string.writeComment)
                    .content(model.comment.text)
                    .mentions(model.comment.mentions?.toMentions())
                    .isMentionsEnabled(true)
                    .dispatchWithResult { value, _, dismiss -> completion(value, null, dismiss) }
        }

        /**
         * Same flow as the post report, with comment-specific title and hint. Only the plain
         * message is forwarded.
         */
        override fun onReport(completion: (String, dismiss: () -> Unit) -> Unit) {
            Log.i(tag) { "Dispatching to report comment for ${model.comment}" }
            ContentEditDispatcher(fragment)
                    .title(R.string.wallCommentReportTitle)
                    .hint(R.string.wallCommentReportPlaceholder)
                    .action(R.string.wallReportTitle)
                    .dispatchWithResult { message, _, dismiss -> completion(message, dismiss) }
        }

        /**
         * Same confirmation layout as for posts: cancel has no listener, and `completion` runs
         * only from the delete button.
         */
        override fun onRemove(completion: () -> Unit) {
            Log.i(tag) { "Confirming deletion for ${model.comment}" }
            AlertDialog.Builder(fragment.requireContext())
                    .setMessage(R.string.wallCommentDeleteConfirmation)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.deleteTitle) { _, _ -> completion() }
                    .show()
        }
    }
}
