/*
 * Shows a horizontal, snapping carousel of posts with a page indicator. On bind, the posts are
 * wrapped as nested Item models and pushed into a RecyclerViewModel, the indicator is sized, the
 * model's view pool is attached, and a rotation callback is installed on the model. Scrolling
 * moves the indicator selection through pagingIndex, and rotation moves forward one page, wrapping
 * to the start. The nested Item and ViewHolder draw each post's first media and title and pass
 * clicks on to the post's onClickListener.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.databinding.ItemWallFeaturedPostBinding
import com.dalmetix.motimate.databinding.ItemWallFeaturedPostsBinding
import com.dalmetix.motimate.extensions.pagingIndex
import com.dalmetix.motimate.view.control.MediaView
import com.dalmetix.motimate.view.control.RoundedCornersButton
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.rd.PageIndicatorView

class WallFeaturedPostViewHolder(parent: ViewGroup) :
    BaseViewHolder<ItemWallFeaturedPostsBinding>(ItemWallFeaturedPostsBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    /**
     * Built lazily once per holder, so the layout manager, snap helper and scroll listener are
     * attached only once even though bind runs on every reuse.
     */
    private val recyclerView: RecyclerView by lazy {
        setupAsHorizontalRecycler(binding.recyclerView)
    }

    private val pageIndicator: PageIndicatorView by lazy {
        binding.pageIndicator
    }

    private val recyclerViewModel: RecyclerViewModel by lazy {
        createRecyclerViewModel()
    }

    fun bind(model: WallFeaturedPostModel) = with(model) {

        recyclerViewModel.update(posts.map { Item(it) })

        pageIndicator.setCount(posts.size)
        // INVISIBLE keeps the indicator's space, so a single-post row keeps the same height as a
        // row with several posts.
        pageIndicator.visibility = if (posts.size > 1) View.VISIBLE else View.INVISIBLE

        recyclerView.setRecycledViewPool(recyclerViewPool)
        bindAutoScrollEvent(model)
    }

    private fun createRecyclerViewModel(): RecyclerViewModel =
        RecyclerViewModel.create().rootView(itemView).get()

    private fun setupAsHorizontalRecycler(recycler: RecyclerView): RecyclerView {

        recycler.layoutManager =
            LinearLayoutManager(recycler.context, LinearLayoutManager.HORIZONTAL, false)

        // After a fling the list settles on the item nearest the centre, so each post acts as one
        // page.
        LinearSnapHelper().attachToRecyclerView(recycler)

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) =
                super.onScrolled(recyclerView, dx, dy).also {
                    // Runs on every scroll step, so the selected dot follows the page the list
                    // currently rests on.
                    pageIndicator.setSelection(recycler.pagingIndex())
                }
        })

        return recycler
    }

    private fun bindAutoScrollEvent(model: WallFeaturedPostModel) {
        model.apply {
            onRotateFeaturedPosts = {
                recyclerView.apply {
                    // Example with 3 posts: on page 2 the index becomes 3, which is at least 3, so
                    // the list jumps to 0; on page 0 it goes to 1. scrollToPosition jumps without
                    // animating.
                    val index = pagingIndex() + 1

                    scrollToPosition(if (index >= posts.count()) 0 else index)
                }
            }
        }
    }

    // Nested recycler view neccessities

    private data class Item(val postModel: WallPostModel) : RecyclerAdapter.BaseModel<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            ViewHolder(parent)

        override fun onBind(holder: ViewHolder) =
            holder.bind(this)
    }


    private class ViewHolder(parent: ViewGroup) :
        BaseViewHolder<ItemWallFeaturedPostBinding>(ItemWallFeaturedPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {


        private val mediaView: MediaView by lazy {
            binding.mediaView
        }

        private val titleView: RoundedCornersButton by lazy {
            binding.titleView
        }


        fun bind(model: Item) = with(model) {

            // Uses only the first media item. Animated media use animatedUrl unless it is null or
            // empty, then url. Static media use url with thumbnailUrl. With no media the view
            // turns INVISIBLE but keeps its space.
            postModel.post.getMediaWithThumbnails()?.firstOrNull()?.also {
                mediaView.visibility = View.VISIBLE
                mediaView.bind(
                    if (it.isAnimated) MediaView.Item(it.animatedUrl?.takeIf { url -> url.isNotEmpty() } ?: it.url) else MediaView.Item(it.url, it.thumbnailUrl)
                )
            } ?: run { mediaView.visibility = View.INVISIBLE }

            titleView.setText(postModel.post.title)
            // Checked after setText, so a null or empty title collapses the view with GONE.
            titleView.visibility =
                if (titleView.text.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The listener is set again on every bind so that a reused view reports its current
            // post. A null onClickListener makes taps do nothing.
            itemView.setOnClickListener {
                postModel.onClickListener?.invoke(postModel)
            }
        }
    }
}
