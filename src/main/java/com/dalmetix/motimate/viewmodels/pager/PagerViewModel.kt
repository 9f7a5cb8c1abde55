/*
 * Connects a ViewPager2 and its PagerAdapter to a BaseViewModel's state, and keeps a top
 * navigation view, a swipe refresh layout and an empty view in step with it. Callers obtain an
 * instance through create(), configure it with the Builder, call get(), and then call
 * setViewModel. State changes feed data into the adapter. As the adapter's listener, the view
 * model captures the selection in onPagerAdapterWillUpdateData and restores it in
 * onPagerAdapterDidUpdateData. selectedItemIndex and isSmoothPositionChangeEnabled are shared by
 * the page callback, the top navigation wrapper and the state observer, and any assignment to
 * selectedItemIndex moves the pager.
 */
package com.dalmetix.motimate.viewmodels.pager

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.extensions.getChildrenByClass
import com.dalmetix.motimate.extensions.hasPagerAdapterSet
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.extensions.recyclerView
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.view.buildingblock.EmptyView
import com.dalmetix.motimate.view.buildingblock.EmptyViewBuilder
import com.dalmetix.motimate.view.buildingblock.EmptyViewBuilderParent
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import kotlin.properties.Delegates

/**
 * The unchecked cast being silenced is the generic `as T` in selectedItem.
 */
@Suppress("UNCHECKED_CAST")
class PagerViewModel : MobileFeaturesConsumer, MainNavigationConsumer, EmptyViewBuilderParent, PagerAdapter.AdapterListener {
    /**
     * Assigned by Builder.pagerView; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewPager: ViewPager2
    /**
     * Assigned only in Builder.setupAdapter during get(), so setViewModel, overrideNextUpdate and
     * selectedItem need get() to have succeeded first.
     */
    private lateinit var adapter: PagerAdapter
    /**
     * Each assignment runs updateTopNavigationView, which moves the selection wrapper from the old
     * view to the new one; cleanup sets it to null to detach.
     */
    internal var topNavigationView by Delegates.observable<TopNavigationView?>(null) { _, old, new -> updateTopNavigationView(old, new ) }
    /**
     * Each assignment runs updateSwipeRefreshLayout, which installs a listener that calls load()
     * on pull.
     */
    private var swipeRefreshLayout by Delegates.observable<SwipeRefreshLayout?>(null) { _, old, new -> updateSwipeRefreshLayout(old, new ) }
    private var viewModel: BaseViewModel<*>? = null
    private var selectionListener: TopNavigationView.Listener? = null
    private var pageChangeListener: ((index: Int, identifier: Any?) -> Unit)? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var emptyView: EmptyView? = null
    /**
     * When true, the first pull disables the layout, and Data states keep it disabled.
     */
    private var isRefreshOnlyOnceEnabled = false
    /**
     * Records whether the current layout carries our listener, so a replaced layout is only
     * cleared when we set its listener.
     */
    private var isRefreshListenerSetByUs = false
    private var isTopNavigationAutoHideEnabled = false
    /**
     * Used as the log tag; Builder.owner prefixes it with the owner's class name.
     */
    private var tag = javaClass.simpleName
    /**
     * Read by updateSelectedItemIndex as the scroll mode for the next index change, then set back
     * to true, so a false value lasts for one change only.
     */
    internal var isSmoothPositionChangeEnabled = false
    /**
     * Lazy so the same instance is added to and removed from top navigation views; a new wrapper
     * would never match on removal.
     */
    private val selectionListenerWrapper by lazy { createSelectionListenerWrapper() }
    /**
     * Only the first top navigation emission may take the empty shortcut in
     * setupTopNavigationObservation.
     */
    private var isFirstUpdate = true

    /**
     * Selection snapshot handed from the Will callback to the Did callback; both fields are null
     * when selectedItemIndex was out of range.
     */
    private data class UpdateData(val selectedItem: PagerAdapter.Model?, val selectedIndex: Int?)

    /**
     * Used to specify which type of data update should be performed.
     * Default behaviour is [RELOAD] if not specified otherwise.
     */
    enum class UpdateType {
        /**
         * Updating the content based on its differences.
         */
        DIFFERENTIAL,

        /**
         * Updating the content completely.
         */
        RELOAD,

        /**
         * Removing the adapter from the view pager and setting it again before updating.
         */
        RESET
    }

    /**
     * Filled through consumeMobileFeatures.
     */
    private lateinit var mobileFeatures: MobileFeatures

    /**
     * Filled through consumeMainNavigation; used by the top navigation observer, the Error state
     * and cleanup.
     */
    private lateinit var mainNavigation: MainNavigation

    /**
     * Setting a different value scrolls the pager through updateSelectedItemIndex; the page
     * callback also writes it, which keeps it equal to the visible page.
     */
    var selectedItemIndex by Delegates.observable(0) { _, old, new -> updateSelectedItemIndex(old, new) }

    init {
        // Runs on construction, before any Builder call, so the consume callbacks can fill the
        // lateinit dependencies early.
        DependencyInjector.inject(this)
    }

    override fun load() {
        // Triggered by the swipe refresh listener; does nothing until setViewModel has been
        // called.
        viewModel?.load()
    }

    /**
     * Forwards a top navigation tap to the pager without animation, then to the listener set
     * through setOnItemSelectionListener, if there is one.
     */
    private fun createSelectionListenerWrapper() : TopNavigationView.Listener {
        return object: TopNavigationView.Listener {
            override fun onTopNavigationSelectionChanged(index: Int, item: TopNavigationView.Item) {
                Log.i(tag) { "Top navigation selection changed to $index" }
                viewPager.setCurrentItem(index, false)
                selectionListener?.onTopNavigationSelectionChanged(index, item)
            }
        }
    }

    /**
     * Binds the top navigation to the adapter's item list, routing every change through
     * mainNavigation.requestActionBarAndTopNavigationChange.
     */
    private fun setupTopNavigationObservation(lifecycleOwner: LifecycleOwner) {
        adapter.topNavigationItems.observe(lifecycleOwner) { new ->
            Log.v(tag) { "Top navigation items changed, count=${new?.size}" }

            // Only on the first emission, a null or empty list binds the view directly with no
            // items and index -1 and skips the navigation request; later empty lists go through
            // the normal path.
            if (isFirstUpdate && (new == null || new.isEmpty())) {
                topNavigationView?.bind(emptyList(), -1)
                isFirstUpdate = false
                return@observe
            }

            isFirstUpdate = false
            // With auto-hide on, a list of one item (or none, after the first emission) is sent as
            // null, while a list of three items is sent as the list.
            val isMultipleItemsPresented = new != null && new.size > 1
            when {
                isTopNavigationAutoHideEnabled && !isMultipleItemsPresented -> null
                else -> new ?: emptyList()
            }.let {
                // The callback binds whatever items it receives together with the current
                // selectedItemIndex.
                mainNavigation.requestActionBarAndTopNavigationChange(it) { items ->
                    topNavigationView?.bind(items, selectedItemIndex)
                }
            }
        }
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        this.mobileFeatures = features
    }

    override fun consumeMainNavigation(navigation: MainNavigation) {
        this.mainNavigation = navigation
    }

    /**
     * Starts observing the view model's state. The observer drives viewPager and adapter, so those
     * must already exist when a state is delivered. Returns this for chaining.
     */
    fun setViewModel(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner): PagerViewModel {
        this.viewModel = viewModel
        viewModel.observeState(lifecycleOwner)
        return this
    }

    /**
     * Replaces any earlier listener; it is called after the wrapper has already moved the pager.
     */
    fun setOnItemSelectionListener(listener: (index: Int, item: TopNavigationView.Item) -> Unit) {
        selectionListener = object : TopNavigationView.Listener {
            override fun onTopNavigationSelectionChanged(index: Int, item: TopNavigationView.Item) {
                listener(index, item)
            }
        }
    }

    /**
     * Unregisters first so at most one page callback is attached; Loading states detach it and
     * Empty, Data and Error reattach it.
     */
    private fun registerViewPagerSelectionObservation() {
        unregisterViewPagerSelectionObservation()

        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.i(tag) { "View pager selection changed to $position" }
                selectedItemIndex = position
                topNavigationView?.selectedItemIndex = position
                // Any failure, such as an out-of-range position or a throwing getPageIdentifier,
                // reports a null identifier instead of aborting the callback.
                val identifier = try { adapter.models[position].getPageIdentifier() } catch(_: Throwable) { null }
                pageChangeListener?.invoke(position, identifier)
            }
        }.also { callback ->
            pageChangeCallback = callback
            Log.v(tag) { "Registering new page change callback" }
            viewPager.registerOnPageChangeCallback(callback)
        }
    }

    private fun unregisterViewPagerSelectionObservation() {
        pageChangeCallback?.let {
            Log.v(tag) { "Unregistering current page change callback" }
            viewPager.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
    }

    /**
     * Sets the scroll mode before the index, because the index setter reads it. If position equals
     * the current index, nothing moves and the flag stays as passed.
     */
    fun updateSelection(position: Int, smooth: Boolean) {
        isSmoothPositionChangeEnabled = smooth
        selectedItemIndex = position
    }

    /**
     * Applies to the adapter's next update only, per the property name; needs the adapter to
     * exist.
     */
    fun overrideNextUpdate(type: UpdateType) {
        adapter.updateTypeForNextUpdate = type
    }

    internal fun updateSelectedItemIndex(oldValue: Int, newValue: Int) {
        // Returning early also leaves the smooth flag untouched.
        if (oldValue == newValue) return
        Log.d(tag) { "Changing selection $oldValue -> $newValue ${if (isSmoothPositionChangeEnabled) "with smooth scrolling" else ""}" }
        // An out-of-range index is still stored but does not move the pager; for example, 5 with
        // three models leaves the pager where it is.
        if (adapter.models.isIndexValid(newValue)) {
            viewPager.setCurrentItem(newValue, isSmoothPositionChangeEnabled)
        }
        // Restores smooth scrolling as the default after each real index change.
        isSmoothPositionChangeEnabled = true
    }

    internal fun updateTopNavigationView(old: TopNavigationView?, new: TopNavigationView?) {
        // Check if there is nothing to update
        if (old == new) return

        // Update listener
        old?.removeOnItemSelectionListener(selectionListenerWrapper)
        new?.addOnItemSelectionListener(selectionListenerWrapper)
    }

    /**
     * Only listeners this class installed are cleared from the old layout, so a listener set
     * elsewhere on a layout never passed here stays.
     */
    internal fun updateSwipeRefreshLayout(old: SwipeRefreshLayout?, new: SwipeRefreshLayout?) {
        // Remove only previously set listener so we don't mess with the one set explicitely
        if (isRefreshListenerSetByUs && old != null)
            // Uses the flag from the previous assignment, before it is overwritten at the end.
            old.setOnRefreshListener(null)

        // Set refresh listener
        if (new != null) {
            // Pulling reloads the view model; in refresh-once mode, the first pull also disables
            // the layout and removes this listener.
            new.setOnRefreshListener {
                load()
                if (isRefreshOnlyOnceEnabled) {
                    new.isEnabled = false
                    new.setOnRefreshListener(null)
                }
            }
        }

        // Remember last state
        isRefreshListenerSetByUs = new != null
    }

    private fun updateAdapter(handler: (PagerAdapter) -> Unit) {
        Log.v(tag) { "Updating data" }
        handler(adapter)
    }

    /**
     * Does nothing when no refresh layout is attached.
     */
    private fun updateSwipeRefresh(enabled: Boolean, clickable: Boolean, refreshing: Boolean) {
        swipeRefreshLayout?.let {
            it.isEnabled = enabled
            it.isClickable = clickable
            it.isRefreshing = refreshing
        }
    }

    /**
     * Captures the item at selectedItemIndex in the given list. With index 2 and five items it
     * returns (items[2], 2); with two items it returns (null, null).
     */
    override fun onPagerAdapterWillUpdateData(updateType: UpdateType, items: List<PagerAdapter.Model>) : Any {
        val selectedItem = if (items.isIndexValid(selectedItemIndex)) items[selectedItemIndex] else null
        val selected = if (selectedItem != null) selectedItemIndex else null
        val result = UpdateData(selectedItem, selected)

        Log.v(tag) { "Preparing for adapter update; selected $selected, view pager ${viewPager.currentItem}" }

        // Cleaning data in ViewPager2 if a reset was triggered
        if (updateType == UpdateType.RESET) {
            // Detaching and reattaching the same adapter makes ViewPager2 discard its current
            // pages, which gives RESET its full rebuild.
            viewPager.adapter = null
            viewPager.adapter = adapter
        }

        return result
    }

    override fun onPagerAdapterDidUpdateData(updateType: UpdateType, items: List<PagerAdapter.Model>, updateData: Any?) {
        Log.v(tag) { "Adapter updated, selected $selectedItemIndex, view pager ${viewPager.currentItem}" }
        // Expects the UpdateData returned by onPagerAdapterWillUpdateData; any other value makes
        // this cast throw.
        val previousSelectionData = updateData as UpdateData
        // Finds the previously selected model in the new list by equality; -1 when it is gone.
        val previousSelectedItemNewIndex = items.indexOf(previousSelectionData.selectedItem)
        Log.v(tag) { "Previously selected item is now on $previousSelectedItemNewIndex" }

        // Old item was now not found, leave it here
        if (previousSelectedItemNewIndex < 0) return

        // Selection did change, go to new selected item
        val previousIndex = previousSelectionData.selectedIndex
        // If the model moved, for example from 2 to 4, assigning selectedItemIndex scrolls the
        // pager there.
        if (previousIndex == null || previousSelectedItemNewIndex != previousIndex) {
            Log.v(tag) { "Restoring selection to $previousSelectedItemNewIndex" }
            selectedItemIndex = previousSelectedItemNewIndex
            return
        }

        // Selection is the same, restore the view pager position
        Log.v(tag) { "No change in selection, restoring view pager selection to $previousSelectedItemNewIndex" }
        // The index is unchanged, so assigning selectedItemIndex would return early; the pager is
        // set directly in case the update moved it.
        viewPager.setCurrentItem(previousSelectedItemNewIndex, false)
    }

    /**
     * Maps each view model state onto pager visibility, the refresh spinner, the empty view and
     * the page callback.
     */
    private fun BaseViewModel<*>.observeState(lifecycleOwner: LifecycleOwner) {
        // Listen for state changes
        state.observe(lifecycleOwner) { new ->
            Log.d(tag) { "View model state changed to $new" }

            when(new) {
                is BaseViewModel.State.Loading<*> -> {
                    // The pager stays visible only while earlier data exists; a first load hides
                    // it.
                    viewPager.visibility = if (new.data != null) View.VISIBLE else View.GONE
                    // Detached during loading so page changes while data is replaced are not
                    // reported; the next settled state reattaches it.
                    unregisterViewPagerSelectionObservation()
                    updateSwipeRefresh(true, false, true)
                    if (new.data != null) emptyView?.configure()?.hide()
                }
                is BaseViewModel.State.Empty -> {
                    // Empties the adapter so stale pages are not kept behind the empty view.
                    updateAdapter { it.update(listOf()) }
                    updateSwipeRefresh(true, true, false)
                    registerViewPagerSelectionObservation()
                    viewPager.visibility = View.GONE
                    emptyView?.configure()?.info()?.loading(false)?.show()
                }
                is BaseViewModel.State.Data<*> -> {
                    // Turned off so the selection restoring done during this update jumps without
                    // animation.
                    isSmoothPositionChangeEnabled = false
                    updateAdapter { it.update(new) }
                    // In refresh-once mode, the layout stays disabled after data arrives.
                    updateSwipeRefresh(!isRefreshOnlyOnceEnabled, !isRefreshOnlyOnceEnabled, false)
                    registerViewPagerSelectionObservation()
                    viewPager.visibility = View.VISIBLE
                    emptyView?.configure()?.hide()
                    // A negative index is reset to 0, which moves the pager without animation
                    // because the flag is still false here.
                    if (selectedItemIndex < 0) selectedItemIndex = 0

                    // Re-enable smooth scrolling for later selection changes
                    isSmoothPositionChangeEnabled = true

                    // Reload all fragments if the owner is resumed
                    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // Each model reloads its fragment only when the owner is resumed at the
                        // moment data arrives.
                        adapter.models.forEach {
                            it.onReloadFragment()
                        }
                    }
                }
                is BaseViewModel.State.Error -> {
                    updateSwipeRefresh(true, true, false)
                    registerViewPagerSelectionObservation()
                    // With no pages, the error replaces the content and the top navigation is
                    // hidden. With pages, the content stays, and a message is shown only while the
                    // network is last reported online.
                    if (adapter.itemCount == 0) {
                        emptyView?.configure()?.error(new.reason)?.loading(false)?.show()
                        mainNavigation.requestShowTopNavigationView(false)
                    } else if (NetworkStatusObserver.lastNetworkStatus.isOnline) {
                        Message.from(viewPager.context, new.reason).asError(true).present()
                    }
                }
            }
        }
    }

    /**
     * Returns null for an out-of-range index. The cast is unchecked, so a wrong T fails only where
     * the caller uses the result.
     */
    fun <T : PagerAdapter.Model> selectedItem(): T? {
        return if (adapter.models.isIndexValid(selectedItemIndex)) {
            adapter.models[selectedItemIndex] as T
        } else {
            null
        }
    }

    /**
     * Cancels delayed navigation tasks, stops the top navigation observer for the stored owner,
     * detaches the wrapper listener by clearing the view, and detaches the adapter.
     */
    fun cleanup() {
        mainNavigation.cancelDelayedTasks()
        lifecycleOwner?.let { adapter.topNavigationItems.removeObservers(it) }
        topNavigationView = null
        viewPager.adapter = null
    }

    /**
     * Some setters write straight into the PagerViewModel; the view pager, owner, models and
     * update type are held until get().
     */
    class Builder(private val pagerViewModel: PagerViewModel) {
        private var lifecycleOwner: LifecycleOwner? = null
        private var viewPager: ViewPager2? = null
        /**
         * Written into the adapter's updateType by get(); RELOAD unless changed.
         */
        private var updateType = UpdateType.RELOAD
        private var models: List<PagerAdapter.Model> = listOf()

        fun updateType(type: UpdateType): Builder {
            this.updateType = type
            return this
        }

        fun autoHideTopNavigation(enabled: Boolean = true) : Builder {
            pagerViewModel.isTopNavigationAutoHideEnabled = enabled
            return this
        }

        /**
         * Null becomes an empty list. The models reach only an adapter that setupAdapter creates,
         * not one already on the pager.
         */
        fun models(models: List<PagerAdapter.Model>?): Builder {
            this.models = models ?: listOf()
            return this
        }

        fun rootView(rootView: View): Builder {
            // Only the view pager lookup is asserted with !!, so a layout without R.id.view_pager
            // throws here. The refresh and empty view lookups run inside ignoringException.
            var result = pagerView(rootView.findViewById<ViewPager2>(R.id.view_pager)!!)
            ignoringException { result = result.refreshView(rootView.findViewById(R.id.refresh_view)) }
            ignoringException { result = result.emptyView(rootView.findViewById<EmptyView>(R.id.empty_view)!!) }
            return result
        }

        /**
         * Also writes the pager into the PagerViewModel immediately, so it must be called before
         * get().
         */
        fun pagerView(viewPager: ViewPager2): Builder {
            // Disable user input as it's completely handled by the top navigation
            viewPager.isUserInputEnabled = false

            // Keep one page offscreen on each side
            viewPager.offscreenPageLimit = 1

            // Keep instance
            this.viewPager = viewPager
            pagerViewModel.viewPager = viewPager

            // Disable nested scrolling of the inner recycler view
            setupNestedRecyclerView()

            // Disabling caching
            disableRecyclerViewCaching()

            return this
        }

        /**
         * Binds the ViewPager selection with the given top navigation view.
         */
        fun topNavigationView(view: TopNavigationView?): Builder {
            pagerViewModel.topNavigationView = view
            return this
        }

        /**
         * If called, PagerViewModel will handle enabling and disabling the given refresh layout
         * if the view model returns empty data or loaded data to it.
         */
        fun refreshView(refreshView: SwipeRefreshLayout?): Builder {
            pagerViewModel.swipeRefreshLayout = refreshView
            return this
        }

        /**
         * Allows refreshing only once: after the first pull to refresh the refresh layout
         * gets disabled.
         */
        fun refreshOnlyOnce(enable: Boolean): Builder {
            pagerViewModel.isRefreshOnlyOnceEnabled = enable
            return this
        }

        /**
         * Sets view which will show when [BaseViewModel.State.Empty] is set. It is automatically set
         * as long as the root view is registered with [rootView].
         * A default description is set; additional configuration can be done through [builder].
         */
        fun emptyView(
            emptyView: EmptyView,
            builder: (EmptyViewBuilder.() -> Unit)? = null
        ): Builder {
            pagerViewModel.emptyView = emptyView
            return when (builder) {
                // Even without a builder block, the default no-content description is applied.
                null -> emptyViewBuilder { }
                else -> emptyViewBuilder(builder)
            }
        }

        /**
         * Provides the builder blocks to set up the [EmptyView] if one is set.
         */
        fun emptyViewBuilder(builder: EmptyViewBuilder.() -> Unit): Builder {
            // Throws IllegalArgumentException unless emptyView was set first. The default
            // description is set before the block, so the block can override it.
            require(pagerViewModel.emptyView != null)
            EmptyViewBuilder(pagerViewModel.emptyView!!, pagerViewModel)
                .description(R.string.noContent)
                .apply(builder)
            return this
        }

        /**
         * Sets the lifecycle owner used to create the adapter and to observe the
         * top navigation items.
         */
        fun owner(owner: LifecycleOwner): Builder {
            // Changes the log tag at once; the owner itself is applied in get().
            pagerViewModel.tag = "${owner.javaClass.simpleName}/${pagerViewModel.javaClass.simpleName}"
            lifecycleOwner = owner
            return this
        }

        /**
         * When the selection changes, the handler is called with the new selection index
         * and the page identifier.
         */
        fun pageChangeListener(pageChangeListener: (index: Int, identifier: Any?) -> Unit): Builder {
            pagerViewModel.pageChangeListener = pageChangeListener
            return this
        }

        /**
         * Needs pagerView (or rootView) and owner first; without them setupAdapter returns early
         * and the adapter.updateType line throws. The adapter must exist before its update type is
         * set and before either observer starts.
         */
        fun get(): PagerViewModel {
            // Set adapter
            setupAdapter(models)

            // Set lifecycle owner
            pagerViewModel.lifecycleOwner = lifecycleOwner

            // Set update type
            pagerViewModel.adapter.updateType = updateType

            // Register the page change listener
            pagerViewModel.registerViewPagerSelectionObservation()

            // Begin top navigation update to adapter items
            pagerViewModel.lifecycleOwner?.let(pagerViewModel::setupTopNavigationObservation)

            return pagerViewModel
        }

        // Creates a PagerAdapter for the view pager unless one is already set,
        // then keeps the view pager's adapter.
        private fun setupAdapter(models: List<PagerAdapter.Model>) {
            // Either missing input skips adapter setup, leaving the lateinit adapter unset.
            val safePagerView = viewPager ?: return
            val safeOwner = lifecycleOwner ?: return
            // A second get() reuses the adapter from the first call.
            if (pagerViewModel::adapter.isInitialized) return

            // An adapter already on the pager is kept. Otherwise the owner must be a Fragment or a
            // FragmentActivity, and any other owner throws.
            if (!safePagerView.hasPagerAdapterSet()) {
                when (safeOwner) {
                    is Fragment -> PagerAdapter(safeOwner, pagerViewModel)
                    is FragmentActivity -> PagerAdapter(safeOwner, pagerViewModel)
                    else -> throw Throwable("$safeOwner must be either Fragment or FragmentActivity")
                }.let {
                    it.models = models
                    safePagerView.adapter = it
                }
            }

            // Keep the adapter of the view pager
            pagerViewModel.adapter = safePagerView.adapter as PagerAdapter

            pagerViewModel.adapter.let {
                // Gives the adapter the same owner-prefixed tag style as the view model.
                it.tag = "${safeOwner.javaClass.simpleName}/${it.javaClass.simpleName}"
            }
        }

        // Disables nested scrolling of the view pager's inner recycler view
        private fun setupNestedRecyclerView() {
            // Relies on the recyclerView extension; does nothing if it finds no inner
            // RecyclerView.
            viewPager?.recyclerView()?.isNestedScrollingEnabled = false
        }

        // Disables caching for existing RecycleView
        private fun disableRecyclerViewCaching() {
            // Applies to the first RecyclerView child only. Prefetch off and a cache size of 0
            // keep ViewPager2 from holding extra detached pages.
            viewPager?.let { it.getChildrenByClass(RecyclerView::class.java)?.firstOrNull() }?.let {
                it.layoutManager?.isItemPrefetchEnabled = false
                it.setItemViewCacheSize(0)
            }
        }
    }

    companion object {
        /**
         * The PagerViewModel is constructed, and so injected, before any Builder setting is
         * applied.
         */
        fun create() = Builder(PagerViewModel())
    }
}
