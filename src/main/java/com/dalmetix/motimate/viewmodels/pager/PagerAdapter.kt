/*
 * Drives a ViewPager2 fragment pager from a list of Model pages. Assigning models, directly or
 * through the update overloads that unwrap view-model state, runs notify. notify asks the listener
 * for data before the change, then refreshes the pager either wholesale or by diff. It then
 * rebuilds the top-navigation items and hands the listener the new list together with that earlier
 * data.
 */
package com.dalmetix.motimate.viewmodels.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class PagerAdapter : FragmentStateAdapter {

    /**
     * Each page builds its own fragment, and the model's equals and hashCode act as the page's
     * identity for item ids and diffing.
     */
    interface Model {
        fun onCreateFragment(): Fragment
        fun onReloadFragment() { }
        fun getPageIdentifier(): Any? = null
    }

    interface TopNavigationModel : Model {
        fun onCreateTopNavigationItem(): TopNavigationView.Item?
    }

    interface AdapterListener {
        fun onPagerAdapterDidUpdateData(updateType: PagerViewModel.UpdateType, items: List<Model>, updateData: Any?)
        fun onPagerAdapterWillUpdateData(updateType: PagerViewModel.UpdateType, items: List<Model>): Any?
    }

    constructor(
        fragment: Fragment,
        listener: AdapterListener? = null
    ): super(fragment) {
        // Held weakly so the adapter does not keep the listener alive; once it is collected, the
        // callbacks are skipped.
        this.listener = listener?.let { WeakReference(it) }
    }

    constructor(
        activity: FragmentActivity,
        listener: AdapterListener? = null
    ): super(activity) {
        this.listener = listener?.let { WeakReference(it) }
    }

    private val listener: WeakReference<AdapterListener>?

    val topNavigationItems = MutableLiveData<List<TopNavigationView.Item>?>()

    var tag = this.javaClass.simpleName

    var updateType = PagerViewModel.UpdateType.RELOAD

    // One-off override of updateType, cleared after the next update
    var updateTypeForNextUpdate: PagerViewModel.UpdateType? = null
    /**
     * Example: with updateType RELOAD and updateTypeForNextUpdate set to another type, only the
     * next notify uses that other type.
     */
    private val adapterUpdateType: PagerViewModel.UpdateType
        get() = updateTypeForNextUpdate ?: updateType

    /**
     * Every assignment runs notify with the previous and new lists, even if they are equal; the
     * first assignment is compared against an empty list.
     */
    var models: List<Model> by Delegates.observable(emptyList()) { _, old, list ->
        notify(old, list)
    }


    override fun getItemCount() = models.size

    override fun createFragment(position: Int): Fragment {
        Log.v(tag) { "Creating fragment at $position w/ ${models[position]}" }

        return models[position].onCreateFragment()
    }

    /**
     * Ids come from hashCode, and containsItem matches on the same value, so a page keeps its id
     * as long as its hash is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return models[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return models.any { it.hashCode().toLong() == itemId }
    }

    /**
     * If data is not a List, the cast exception is swallowed and models stay unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    fun update(data: BaseViewModel.State.Data<*>) {
        try {
            update(data.data as List<Model>)
        }
        catch (_: Exception) {}
    }

    /**
     * Null data leaves models untouched.
     */
    @Suppress("UNCHECKED_CAST")
    fun update(loading: BaseViewModel.State.Loading<*>) {
        try {
            (loading.data as List<Model>?)?.let { update(it) }
        }
        catch (_: Exception) {}
    }

    fun update(models: List<Model>) {
        this.models = models
    }

    private fun updateViewPager(old: List<Model>, list: List<Model>) {
        Log.d(tag) { "Updating models; count=${old.size} -> ${list.size}" }

        // RELOAD and RESET both refresh every page; other types diff by equals, e.g. old [A,B] to
        // new [A,C,B] dispatches a single insert at position 1.
        when (adapterUpdateType) {
            PagerViewModel.UpdateType.RELOAD -> {
                notifyDataSetChanged()
            }
            PagerViewModel.UpdateType.RESET -> {
                notifyDataSetChanged()
            }
            else -> {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = old.size
                    override fun getNewListSize() = list.size
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return old[oldItemPosition] == list[newItemPosition]
                    }
                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return old[oldItemPosition] == list[newItemPosition]
                    }
                }).dispatchUpdatesTo(this)
            }
        }
    }

    private fun updateTopNavigation(list: List<Model>) {
        // Only TopNavigationModel pages that return a non-null item contribute, in page order.
        val navigationItems = list.asSequence()
            .map { (it as? TopNavigationModel)?.onCreateTopNavigationItem() }
            .filterNotNull()
            .toList()

        Log.d(tag) { "Updating top navigation items to $navigationItems" }

        // An empty result is published as null.
        topNavigationItems.value = navigationItems.ifEmpty { null }
    }

    private fun notify(old: List<Model>, list: List<Model>) {
        // The value returned here for the old list is passed unchanged to
        // onPagerAdapterDidUpdateData with the new list.
        val updateData = listener?.get()?.onPagerAdapterWillUpdateData(adapterUpdateType, old)

        updateViewPager(old, list)
        updateTopNavigation(list)

        listener?.get()?.onPagerAdapterDidUpdateData(adapterUpdateType, list, updateData)

        // Cleared only after both callbacks, so both see the same update type.
        updateTypeForNextUpdate = null
    }
}
