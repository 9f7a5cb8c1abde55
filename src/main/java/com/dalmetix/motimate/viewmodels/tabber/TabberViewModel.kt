/*
 * Keeps a ViewPager of fragments and an optional horizontal RecyclerView of tabs in step, so the
 * highlighted tab always matches the current page. create() returns a Builder that wires the
 * pager, the owner fragment (whose child fragment manager backs the pager adapter) and the tab
 * recycler, and get() attaches the adapter and page listener. Setting items rebuilds the tab
 * models, refreshes the pager and selects page 0. Tab clicks and page changes both go through
 * updateSelection, tagged by SelectionSource. owner() must come before navigationRecycler(),
 * because the recycler's view model captures the owner at that moment.
 */
package com.dalmetix.motimate.viewmodels.tabber

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

import kotlin.properties.Delegates

class TabberViewModel {

    private enum class SelectionSource { NAVIGATION, PAGER }

    private var tag: String = javaClass.simpleName

    interface Model {
        fun onCreateFragment(): Fragment
    }

    interface NavigationModel : Model {
        fun onCreateTabModel(): RecyclerAdapter.Model
        fun onSelectionChanged(isSelected: Boolean)
    }

    /**
     * When a tab recycler is set, every item must implement NavigationModel, because each one is
     * cast to build its tab model.
     */
    var items: List<TabberViewModel.Model>? by Delegates.observable(null) { _, _, new ->
        Log.d(tag) { "Updating items to $new" }
        safeLet(navigationRecycler, navigationViewModel) { _, recyclerViewModel ->
            new?.let { recyclerViewModel.update(it.map { model -> (model as TabberViewModel.NavigationModel).onCreateTabModel() }) }
        }
        viewPager.adapter?.notifyDataSetChanged()
        // Calling updateSelection directly marks tab 0 even when the pager was already on page 0.
        if (new?.isNotEmpty() ?: false) {
            viewPager.setCurrentItem(0)
            updateSelection(0, SelectionSource.PAGER)
        }
    }

    var navigationRecycler: RecyclerView? = null
    private var navigationViewModel: RecyclerViewModel? = null
    private lateinit var fragmentManager: FragmentManager
    lateinit var viewPager: ViewPager

    /**
     * Lazy, so the adapter is built in get(), after owner() has set fragmentManager.
     */
    private val viewPagerAdapter by lazy { createViewPagerAdapter() }
    private val viewPagerListener by lazy { createViewPagerListener() }

    private fun updateSelection(position: Int, source: SelectionSource) {
        fun updateSelectionForItem(index: Int, selection: Boolean) {
            items?.let {
                // Indices out of range are ignored. For example, with an empty list the pager's
                // currentItem 0 changes nothing.
                if (!it.isIndexValid(index)) return
                (it[index] as? TabberViewModel.NavigationModel)?.onSelectionChanged(selection)
            }
        }

        val currentItem = viewPager.currentItem
        when (source) {
            SelectionSource.NAVIGATION -> {
                // A click on the tab that is already current does nothing. Otherwise
                // setCurrentItem fires onPageSelected, which then runs the PAGER branch as well.
                if (currentItem != position) {
                    updateSelectionForItem(currentItem, false)
                    updateSelectionForItem(position, true)
                    viewPager.setCurrentItem(position, true)
                }
            }
            SelectionSource.PAGER -> {
                navigationRecycler?.apply {
                    // Clears every tab except the one at position. This is skipped entirely when
                    // there is no tab recycler.
                    items?.forEachIndexed { i, _ -> updateSelectionForItem(i, i == position) }
                    scrollToPosition(position)
                }
            }
        }
    }

    private fun createViewPagerListener() = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) { updateSelection(position, SelectionSource.PAGER) }
    }

    private fun createViewPagerAdapter() = object : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        // With null items the count is 0, so getItem below is only reached once items is set.
        override fun getCount() = items?.size ?: 0
        override fun getItem(position: Int) = items!![position].onCreateFragment()
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so new items
        // replace the old fragments.
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    private fun createRecyclerViewModel(owner: LifecycleOwner?) = RecyclerViewModel.create()
        .owner(owner)
        .adapterListener(createRecyclerAdapterListener())
        .recyclerView(navigationRecycler!!)
        .get()

    private fun createRecyclerAdapterListener(): RecyclerAdapter.Listener {
        return object : RecyclerAdapter.Listener {
            /**
             * The click listener captures the bound position, and the tab's highlight is taken
             * from the pager's current page at bind time.
             */
            override fun onRecyclerAdapterModelBind(position: Int, model: RecyclerAdapter.Model, holder: RecyclerView.ViewHolder) {
                holder.itemView.setOnClickListener {
                    updateSelection(position, SelectionSource.NAVIGATION)
                }
                (model as? NavigationModel)?.onSelectionChanged(position == viewPager.currentItem)
            }
        }
    }

    // BUILDER:
    class Builder(private val tabberViewModel: TabberViewModel) {
        private var owner: LifecycleOwner? = null
        fun viewPager(pager: ViewPager) = apply { tabberViewModel.viewPager = pager }
        fun owner(fragment: Fragment) = apply {
            owner = fragment as LifecycleOwner
            tabberViewModel.tag = "${fragment.javaClass.simpleName}/${tabberViewModel.javaClass.simpleName}"
            tabberViewModel.fragmentManager = fragment.childFragmentManager
        }

        fun navigationRecycler(recyclerView: RecyclerView?) = apply {
            // A null view leaves both fields null, so all tab handling is skipped.
            recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context, RecyclerView.HORIZONTAL, false)
            tabberViewModel.navigationRecycler = recyclerView
            tabberViewModel.navigationViewModel = recyclerView?.let { tabberViewModel.createRecyclerViewModel(owner) }
        }

        fun get() = tabberViewModel.apply {
            // get() fails unless owner() and viewPager() were called first.
            require(::fragmentManager.isInitialized)
            require(::viewPager.isInitialized)
            viewPager.adapter = viewPagerAdapter
            viewPager.addOnPageChangeListener(viewPagerListener)
        }
    }

    companion object {
        fun create() = Builder(TabberViewModel())
    }
}
