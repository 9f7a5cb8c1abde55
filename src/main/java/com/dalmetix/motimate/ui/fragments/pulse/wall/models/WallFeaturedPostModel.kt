/*
 * Holds the posts for one featured-posts row and an optional view pool for its inner list. The
 * view holder installs onRotateFeaturedPosts during bind, and requestFeaturedPostsRotation only
 * calls that callback, so it does nothing before a bind.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class WallFeaturedPostModel(
    val posts: List<WallPostModel>,
    @Transient
    val recyclerViewPool: RecyclerView.RecycledViewPool? = null
) : RecyclerAdapter.BaseModel<WallFeaturedPostViewHolder>() {

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode and
     * copy and never stops two rows with the same posts from matching.
     */
    var onRotateFeaturedPosts: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        WallFeaturedPostViewHolder(parent)

    override fun onBind(holder: WallFeaturedPostViewHolder) =
        holder.bind(this)

    fun requestFeaturedPostsRotation() {
        onRotateFeaturedPosts?.invoke()
    }
}
