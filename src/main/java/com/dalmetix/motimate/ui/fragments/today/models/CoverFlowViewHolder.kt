/*
 * Shows a horizontally scrolling strip of item models with a page indicator beneath it. bind
 * pushes the items into a lazily created RecyclerViewModel and hides the strip when the list is
 * empty. A scroll listener keeps the indicator's selected dot in step with the scroll position.
 */
package com.dalmetix.motimate.ui.fragments.today.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.databinding.ItemHorizontalRecyclerBinding
import com.dalmetix.motimate.view.control.HorizontalRecyclerView
import com.dalmetix.motimate.viewmodels.recycler.BaseViewHolder
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.rd.PageIndicatorView

class CoverFlowViewHolder<M : RecyclerAdapter.BaseModel<*>>(parent: ViewGroup) : BaseViewHolder<ItemHorizontalRecyclerBinding>(ItemHorizontalRecyclerBinding.inflate(LayoutInflater.from(parent.context), parent, false)) {

    private val recyclerView: HorizontalRecyclerView by lazy { binding.horizontalRecycler }
    internal val pageIndicator: PageIndicatorView by lazy { binding.pageIndicator }

    /**
     * Created on first use and reused by every later bind of this holder.
     */
    private val recyclerViewModel by lazy {
        RecyclerViewModel.create().recyclerView(recyclerView).get()
    }

    fun bind(model: CoverFlowModel<M>) {
        recyclerViewModel.update(model.items)

        recyclerView.apply {

            visibility = if (model.items.isNotEmpty()) View.VISIBLE else View.GONE
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Page index is the scroll offset rounded to the nearest full content width
                    val methodWidth = this@apply.measuredWidth - this@apply.paddingStart - this@apply.paddingEnd
                    // For example, a content width of 1000 px and a scroll offset of 1600 px give
                    // (1600 + 500) / 1000 = 2, which is the third page.
                    val selection = (this@apply.computeHorizontalScrollOffset() + methodWidth / 2) / methodWidth
                    pageIndicator.setSelection(selection)
                }
            })
        }

        pageIndicator.apply {
            setCount(model.items.size)
            // The indicator count always matches the item count, but the indicator is shown only
            // when there are at least two pages to switch between.
            visibility = if (model.items.size > 1) View.VISIBLE else View.GONE
        }
    }
}
