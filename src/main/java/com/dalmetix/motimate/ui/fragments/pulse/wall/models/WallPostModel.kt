/*
 * Wraps one WallPost as a RecyclerAdapter list item, with flags for the bottom delimiter and group
 * names and an optional shared view pool. It creates a WallPostViewHolder and binds by passing the
 * whole model to it, so the holder reads the post, the flags and the stored click handlers from
 * one object. Callers attach handlers through chainable setters after construction.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.models

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.pulse.WallPost
import com.dalmetix.motimate.model.pulse.WallUser
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * Because this is a data class, equals, hashCode and copy use only the four constructor
 * properties, so the listener vars below don't affect equality and are not carried over by copy().
 */
data class WallPostModel(
    val post: WallPost,
    val showBottomDelimiter: Boolean = false,
    val showGroupNames: Boolean = true,
    @Transient val recyclerViewPool: RecyclerView.RecycledViewPool? = null
) : RecyclerAdapter.BaseModel<WallPostViewHolder>() {

    @Transient var onClickListener: ((m: WallPostModel) -> Unit)? = null
    @Transient var onDocumentClickListener: ((m: WallPostModel, doc: WallPost.SecureFile) -> Unit)? = null
    /**
     * The handler also gets an update function, and calling it with a Boolean passes back the new
     * liked state.
     */
    @Transient var onLikeClickListener: ((m: WallPostModel, update: (isLiked: Boolean) -> Unit) -> Unit)? = null
    @Transient var onCommentClickListener: ((m: WallPostModel) -> Unit)? = null
    @Transient var onLikesListClickListener: ((m: WallPostModel) -> Unit)? = null
    @Transient var onOptionsClickListener: ((m: WallPostModel) -> Unit)? = null
    @Transient var onAuthorClickListener: ((m: WallPostModel, user: WallUser) -> Unit)? = null
    @Transient var onGroupClickListener: ((m: WallPostModel, group: Group) -> Unit)? = null
    @Transient var onMentionClickListener: ((m: WallPostModel, user: WallUser) -> Unit)? = null

    /**
     * The holder is returned as a plain RecyclerView.ViewHolder, while onBind takes the
     * WallPostViewHolder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = WallPostViewHolder(parent)
    override fun onBind(holder: WallPostViewHolder) = holder.bind(this)

    /**
     * Each setter stores the handler, replacing any earlier one, and returns this, so calls chain,
     * e.g. WallPostModel(post).onClickListener { }.onLikeClickListener { m, update -> }.
     */
    fun onClickListener(listener: (m: WallPostModel) -> Unit): WallPostModel {
        onClickListener = listener; return this
    }

    fun onDocumentClickListener(listener: (m: WallPostModel, doc: WallPost.SecureFile) -> Unit): WallPostModel {
        onDocumentClickListener = listener; return this
    }

    fun onLikeClickListener(listener: (m: WallPostModel, update: (isLiked: Boolean) -> Unit) -> Unit): WallPostModel {
        onLikeClickListener = listener; return this
    }

    fun onCommentClickListener(listener: (m: WallPostModel) -> Unit): WallPostModel {
        onCommentClickListener = listener; return this
    }

    fun onLikesListClickListener(listener: (m: WallPostModel) -> Unit): WallPostModel {
        onLikesListClickListener = listener; return this
    }

    fun onOptionsClickListener(listener: (m: WallPostModel) -> Unit): WallPostModel {
        onOptionsClickListener = listener; return this
    }

    fun onAuthorClickListener(listener: (m: WallPostModel, user: WallUser) -> Unit): WallPostModel {
        onAuthorClickListener = listener; return this
    }

    fun onGroupClickListener(listener: (m: WallPostModel, group: Group) -> Unit): WallPostModel {
        onGroupClickListener = listener; return this
    }

    /**
     * Mention clicks carry a WallUser, the same type the author handler receives.
     */
    fun onMentionClickListener(listener: (m: WallPostModel, user: WallUser) -> Unit): WallPostModel {
        onMentionClickListener = listener; return this
    }

}
