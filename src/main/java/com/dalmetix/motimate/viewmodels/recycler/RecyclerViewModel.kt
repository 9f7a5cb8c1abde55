/*
 * Binds a RecyclerView, an optional SwipeRefreshLayout and an optional empty view to the state
 * LiveData of a BaseViewModel. Setup goes through create() and the Builder: recyclerView() or
 * rootView() must come before the calls that touch the view, and get() then installs the scroll
 * listener, fling listener and update timer. setViewModel() comes last: it observes the state and,
 * when paging is on, fills in default paging callbacks. Each state change updates the adapter and
 * switches the list, refresh indicator and empty view. Until cleanup() is called, the periodic
 * timer keeps refreshing view holders.
 */
package com.dalmetix.motimate.viewmodels.recycler

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.extensions.enumerateVisibleViewHolders
import com.dalmetix.motimate.extensions.isIndexValid
import com.dalmetix.motimate.model.utils.Message
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMain
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.view.buildingblock.EmptyView
import com.dalmetix.motimate.view.buildingblock.EmptyViewBuilder
import com.dalmetix.motimate.view.buildingblock.EmptyViewBuilderParent
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerListAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BasePagingViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the RecyclerHandler of its adapter (load and hiding the refresh indicator) and as a
 * network status observer once a NotificationCenter is handed to it.
 */
class RecyclerViewModel: EmptyViewBuilderParent, RecyclerAdapter.RecyclerHandler,
                         NotificationCenterConsumer, NotificationCenter.StatusObserver {

    /**
     * Used as the log tag; Builder.owner() replaces it with "OwnerClass/RecyclerViewModel".
     */
    private var tag: String = this::class.java.simpleName

    lateinit var adapter:      RecyclerAdapter
    lateinit var recyclerView: RecyclerView

    private var emptyView:         View? = null
    /**
     * Parent view for error messages; it is whichever of recyclerView() or refreshView() ran last,
     * so with rootView() it is the refresh layout when one is found.
     */
    private var errorView:         View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Besides being cancelled in cleanup(), its non-null value tells updateRecyclerView() to
     * refresh view holders after the list is shown.
     */
    private var updateTimer: Timer? = null

    private var isPagingEnabled: Boolean = false
    /**
     * Chooses between reload() and load() on the view model when the adapter or refresh gesture
     * calls load().
     */
    private var isFullReloadOnRefresh: Boolean = false

    private var viewModel: BaseViewModel<*>? = null

    private var onScrollPositionsChanged: ((firstPosition: Int, lastPosition: Int) -> Unit)? = null
    private var onScrollBottomReached: (() -> Unit)? = null

    private var onRefreshTriggered: (() -> Unit)? = null
    private var onDataAvailable: (() -> Unit)? = null
    private var onEmptyViewShown: (() -> Unit)? = null


    /**
     * Injection happens at construction, so an injected NotificationCenter may register this
     * object before the Builder has set any views; enumerateModels guards against that.
     */
    init {
        DependencyInjector.inject(this)
    }


    /* Class interface */

    fun cleanup() {
        // A java.util.Timer thread keeps running until cancelled, and its task holds this object,
        // so owners should call this when the screen goes away.
        updateTimer?.cancel()
        updateTimer = null
    }

    /**
     * Call this after Builder.get(). Paging defaults are filled in here, so the Builder flags and
     * any custom handlers must already be set.
     */
    fun setViewModel(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner): RecyclerViewModel {
        this.viewModel = viewModel
        adapter.lifecycleOwner(lifecycleOwner)

        observeState(viewModel, lifecycleOwner)
        enablePaging()
        return this
    }

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        notificationCenter.registerObserver(this)
    }

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        // Only bound, on-screen holders get the new status; rows bound later are not told here.
        enumerateModels(visibleOnly = true) { model, holder -> model.onNetworkStatusChanged(status, holder) }
    }

    fun update(models: List<RecyclerAdapter.Model>) {
        adapter.update(models)
    }

    fun remove(models: List<RecyclerAdapter.Model>) {
        adapter.remove(models)
    }

    fun insert(after: RecyclerAdapter.Model, models: List<RecyclerAdapter.Model>) {
        adapter.insert(after, models)
    }

    fun insert(at: Int, models: List<RecyclerAdapter.Model>) {
        adapter.insert(at, models)
    }

    fun updateViewHolderForModel(index: Int) {
        // Out-of-range indexes, including -1 from indexOf on a missing model, return here without
        // touching the view.
        if (!adapter.models.isIndexValid(index)) return

        // The lookup yields null when the row is not currently laid out, so nothing happens for
        // off-screen models.
        recyclerView.findViewHolderForAdapterPosition(index)?.let {
            adapter.models[index].onUpdateViewHolder(it)
        }
    }

    fun updateViewHolderForModel(model: RecyclerAdapter.Model) {
        val indexOf = adapter.models.indexOf(model)
        updateViewHolderForModel(indexOf)
    }

    fun updateViewHolders(visibleOnly: Boolean = false) {
        enumerateModels(visibleOnly) { model, holder -> model.onUpdateViewHolder(holder) }
    }

    /**
     * @param visibleOnly Type of the enumeration. If `true` then only [RecyclerView.ViewHolder]s
     *                    that are currently visible on screen are enumerated, otherwise all
     *                    [RecyclerView.ViewHolder] are enumerated
     */
    fun enumerateModels(visibleOnly: Boolean,
                        handler: (model: RecyclerAdapter.Model, holder: RecyclerView.ViewHolder) -> Unit) {
        // The lateinit view may not exist yet if a notification arrives before the Builder ran;
        // reading it would throw, so the call is ignored.
        if (!this::recyclerView.isInitialized) return
        if (visibleOnly) {
            recyclerView.enumerateVisibleViewHolders { index, viewHolder ->
                handler(adapter.models[index], viewHolder)
            }
        } else {
            // Even without visibleOnly, only models whose row currently has a holder reach the
            // handler; findViewHolderForAdapterPosition returns null for the rest.
            adapter.models.forEachIndexed { index, model ->
                val holder = recyclerView.findViewHolderForAdapterPosition(index) ?: return@forEachIndexed
                handler(model, holder)
            }
        }
    }

    fun isEmpty(): Boolean {
        return adapter.models.isEmpty()
    }


    /* Handler methods */

    override fun load() {
        // Reached from the default refresh listener installed in refreshView() and from the
        // adapter as its handler.
        if (isFullReloadOnRefresh)
            viewModel?.reload()
        else
            viewModel?.load()
    }

    override fun onRecyclerHandlerHideLoadingIndicator() {
        swipeRefreshLayout?.isRefreshing = false
    }


    /* Local helpers */

    private fun scrollToPosition(position: Int) {
        // For a LinearLayoutManager the target row is aligned to the top edge with offset 0; other
        // layout managers only scroll until the row is visible.
        recyclerView.layoutManager.let {
            if (it is LinearLayoutManager) {
                it.scrollToPositionWithOffset(position, 0)
            } else {
                recyclerView.scrollToPosition(position)
            }
        }
    }

    private fun updateRecyclerView(show: Boolean = true, showRefresh: Boolean? = null) {
        swipeRefreshLayout?.let {
            // showRefresh overrides show for the refresh layout only. Example: Loading without
            // data calls show=false, showRefresh=true, so the recycler is hidden while the refresh
            // layout stays visible and can show its spinner.
            it.visibility = if (showRefresh ?: show) View.VISIBLE
                            else View.GONE
        }
        recyclerView.visibility = if (show) View.VISIBLE
                                  else View.GONE
        // With a periodic timer the holders are refreshed once after loading, rather than waiting
        // up to a full interval for the next tick.
        if (show && updateTimer != null) {
            onMainAfterLoad {
                updateViewHolders()
            }
        }
    }

    private fun updateEmptyView(show: Boolean = true,
                                error: Throwable? = null,
                                loading: Boolean = false) {
        emptyView?.let {
            // A built-in EmptyView is configured as error or info with a loading flag; any other
            // view is only made visible or gone.
            if (it is EmptyView) {
                if (show && error != null) {
                    it.configure()
                        .error(error)
                        .loading(loading)
                        .show()
                } else if (show) {
                    it.configure()
                        .info()
                        .loading(loading)
                        .show()
                } else {
                    it.configure().hide()
                }
            } else {
                it.visibility = if (show) View.VISIBLE
                                else View.GONE
            }
            // The callback runs on every show, so it can fire repeatedly across successive Empty
            // or Error states.
            if (show) {
                onEmptyViewShown?.invoke()
            }
        }
    }

    private fun updateSwipeRefresh(clickable: Boolean, refreshing: Boolean) {
        swipeRefreshLayout?.apply {
            isClickable = clickable
            isRefreshing = refreshing
        }
    }

    private fun notifyOfDataAvailability() {
        onDataAvailable?.invoke()
    }

    private fun enablePaging() {
        // The flag comes from Builder.enablePaging(); only a view model that is a
        // BasePagingViewModel gets the paging wiring.
        if (!isPagingEnabled) return
        viewModel?.let { it as? BasePagingViewModel<*,*> }?.let { model ->
            swipeRefreshLayout?.let {
                // Defaults are only filled where the Builder left a handler null, so custom
                // handlers take precedence. The default refresh invalidates the pages, then loads
                // again.
                if (onRefreshTriggered == null) {
                    onRefreshTriggered = { model.invalidate(); model.load() }
                }
                // This replaces the load() listener that refreshView() set, so refresh goes
                // through onRefreshTriggered once paging is wired.
                it.setOnRefreshListener { onRefreshTriggered?.invoke() }
            }

            if (onScrollPositionsChanged == null) {
                onScrollPositionsChanged = { first, last -> model.onVisibleItemsChanged(first, last) }
            }

            // The default bottom handler asks for the next page and smooth-scrolls to the position
            // it reports, if any.
            if (onScrollBottomReached == null) {
                onScrollBottomReached = { model.loadNextPage { position ->
                    if (position != null) recyclerView.smoothScrollToPosition(position)
                } }
            }
        }
    }

    private fun addOnScrollListener() {
        // Runs from Builder.get(), so enablePaging() must be set on the Builder before get() for
        // the listener to exist at all.
        if (!isPagingEnabled) return
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // Positions start at -1 so the first scroll always reports the visible range.
            var bottomReached = false
            var currentFirstPosition = -1
            var currentLastPosition  = -1

            fun isSamePosition(firstItemPosition: Int,
                               lastItemPosition:  Int): Boolean {
                return currentFirstPosition == firstItemPosition
                       && currentLastPosition == lastItemPosition
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                    val firstItemPosition = it.findFirstVisibleItemPosition()
                    val lastItemPosition  = it.findLastVisibleItemPosition()
                    // The position callback fires only when the first or last visible index
                    // changes, not on every pixel of scrolling.
                    if (!isSamePosition(firstItemPosition, lastItemPosition)) {
                        currentFirstPosition = firstItemPosition
                        currentLastPosition  = lastItemPosition
                        onScrollPositionsChanged?.invoke(currentFirstPosition, currentLastPosition)
                    }
                }

                if (dy != 0)
                    // canScrollVertically(1) is false at the bottom. When the callback fires,
                    // bottomReached suppresses it on the next vertical scroll event, and any event
                    // that does not fire clears the flag again.
                    if (!bottomReached && !recyclerView.canScrollVertically(1)) {
                        bottomReached = true
                        onScrollBottomReached?.invoke()
                    } else {
                        bottomReached = false
                    }
            }
        })
    }

    /**
     * Observation is tied to the lifecycle owner, so updates stop when it is destroyed.
     */
    private fun observeState(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner) {
        viewModel.state.observe(lifecycleOwner) { state ->
            Log.d(tag) { "View model state changed to $state" }
            when(state) {
                is BaseViewModel.State.Loading<*> -> {
                    // The adapter's result decides whether the spinner may be shown; the refresh
                    // layout is made non-clickable for the duration of loading.
                    val result = adapter.update(state)
                    if (result.canShowLoadingIndicator)
                        swipeRefreshLayout?.isRefreshing = true

                    swipeRefreshLayout?.isClickable = false

                    // The list stays visible only when the loading state already carries data; the
                    // empty view is hidden only in that case and otherwise keeps its previous
                    // state.
                    updateRecyclerView(show = (state.data != null), showRefresh = true)
                    if (state.data != null)
                        updateEmptyView(show = false)
                }
                is BaseViewModel.State.Data<*> -> {
                    val result = adapter.update(state)

                    // An optional scroll target from the state is applied after the adapter has
                    // the new models.
                    state.scrollPosition?.let {
                        scrollToPosition(it)
                    }

                    // The adapter decides whether this data ends the loading indicator, for
                    // example when more loading is still pending.
                    if (result.canHideLoadingIndicator)
                        swipeRefreshLayout?.isRefreshing = false

                    swipeRefreshLayout?.isClickable = true

                    updateRecyclerView(show = true)
                    updateEmptyView(show = false)

                    notifyOfDataAvailability()
                }
                is BaseViewModel.State.Empty -> {
                    // Refresh is re-enabled so the user can pull again from the empty screen.
                    updateSwipeRefresh(clickable = true, refreshing = false)
                    updateRecyclerView(show = false)
                    updateEmptyView(show = true)
                }
                is BaseViewModel.State.Error -> {
                    updateSwipeRefresh(clickable = true, refreshing = false)
                    // With nothing in the list and a built-in EmptyView, the error is shown in
                    // place of content; otherwise, such as when rows are still shown, a message is
                    // presented on errorView.
                    if (adapter.getItemCount() == 0 && emptyView is EmptyView)
                        updateEmptyView(show    = true,
                                        error   = state.reason,
                                        loading = false)
                    else
                        Message.from(recyclerView.context, state.reason)
                            .asError(true)
                            .parent(errorView)
                            .present()
                }
            }
        }
    }


    /* Helper classes */

    class Builder(private val recyclerViewModel: RecyclerViewModel) {

        /**
         * Used by recyclerView() only when it is a RecyclerListAdapter and the view has no
         * RecyclerAdapter yet, so set it before recyclerView().
         */
        private var adapter:             RecyclerAdapter? = null
        private var adapterListener:     RecyclerAdapter.Listener? = null
        private var sharedRecyclerPool:  RecyclerView.RecycledViewPool? = null

        /**
         * Remembers that the current refresh layout carries our listener, so replacing it can
         * disable and clear the old one.
         */
        private var isRefreshListenerSetByUs:            Boolean = false
        private var isFixFlingEnabled:                   Boolean = false
        private var scrollToTopOnInsertBeforeFirst:      Boolean = false
        private var updateInterval:                      Long = 0L
        private var isUpdateForVisibleOnly:              Boolean = false


        /**
         * A null owner leaves the default tag unchanged.
         */
        fun owner(owner: LifecycleOwner?): Builder {
            if (owner != null) {
                recyclerViewModel.tag = "${owner::class.java.simpleName}/${recyclerViewModel::class.java.simpleName}"
            }

            return this
        }

        /**
         * The adapter is registered with this object at once, even if recyclerView() later keeps
         * an adapter that is already on the view.
         */
        fun adapter(adapter: RecyclerAdapter): Builder {
            adapter.recyclerListener(recyclerViewModel)
            this.adapter = adapter
            return this
        }

        fun adapterListener(listener: RecyclerAdapter.Listener?): Builder {
            adapterListener = listener
            return this
        }

        /**
         * Reads the lateinit recyclerView, so recyclerView() or rootView() must run first or this
         * throws.
         */
        fun sharedRecyclerPool(pool: RecyclerView.RecycledViewPool?): Builder {
            sharedRecyclerPool = pool
            recyclerViewModel.recyclerView.setRecycledViewPool(pool)
            return this
        }

        /**
         * The recycler view is required and the !! throws without R.id.recycler_view. The refresh
         * and empty views are optional, and failures finding or casting them are swallowed.
         */
        fun rootView(rootView: View): Builder {
            return this.recyclerView(rootView.findViewById<RecyclerView>(R.id.recycler_view)!!)
                .also {
                    ignoringException {
                        it.refreshView(rootView.findViewById(R.id.refresh_view))
                    }
                    ignoringException {
                        val view = rootView.findViewById<View>(R.id.empty_view)
                        if (view is EmptyView)
                            it.emptyView(view)
                        else
                            it.customEmptyView<View>(view)
                    }
                }
        }

        fun refreshView(refreshView: SwipeRefreshLayout?): Builder {
            // The previous refresh layout is disabled and detached only when this Builder had
            // installed it.
            if (isRefreshListenerSetByUs) {
                recyclerViewModel.swipeRefreshLayout?.apply {
                    isEnabled = false
                    setOnRefreshListener(null)
                }
            }

            recyclerViewModel.swipeRefreshLayout = refreshView

            refreshView?.apply {
                isEnabled = true
                setOnRefreshListener { recyclerViewModel.load() }
                // Error messages are anchored to the refresh layout from now on.
                recyclerViewModel.errorView = refreshView
            }
            isRefreshListenerSetByUs = refreshView != null
            return this
        }

        /**
         * Precondition for the methods that touch the view. adapter(), adapterListener() and
         * useScrollToTopOnInsertBeforeFirst() must come earlier to take effect.
         */
        fun recyclerView(recyclerView: RecyclerView): Builder {
            recyclerViewModel.recyclerView = recyclerView
            recyclerView.setRecycledViewPool(sharedRecyclerPool)

            // An adapter already on the view that is a RecyclerAdapter is kept. Otherwise the
            // Builder's RecyclerListAdapter or a new one built with adapterListener is installed.
            if (recyclerView.adapter !is RecyclerAdapter) {
                val currentAdapter = adapter
                val items = if (currentAdapter is RecyclerListAdapter)
                                currentAdapter
                            else
                                RecyclerListAdapter(adapterListener)
                recyclerView.adapter = items
            }

            // A missing layout manager defaults to a vertical LinearLayoutManager.
            if (recyclerView.layoutManager == null)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

            // The cast relies on the branch above having left a RecyclerAdapter on the view.
            recyclerViewModel.adapter = (recyclerView.adapter as RecyclerAdapter).also {
                it.recyclerListener(recyclerViewModel)
            }

            // The insert observer is only registered for linear layouts, since it reads
            // LinearLayoutManager positions.
            if (scrollToTopOnInsertBeforeFirst && recyclerView.layoutManager is LinearLayoutManager) {
                addAdapterDataObserver()
            }

            recyclerViewModel.errorView = recyclerView

            return this
        }

        /**
         * Silently does nothing if no recycler view has been set yet.
         */
        fun customizeRecyclerView(handler: RecyclerView.() -> Unit): Builder {
            if (recyclerViewModel::recyclerView.isInitialized) {
                handler(recyclerViewModel.recyclerView)
            }
            return this
        }

        /**
         * A description of R.string.noContent is always applied first, and the optional builder
         * runs after it, so it can override that default.
         */
        fun emptyView(view: EmptyView, builder: ((builder: EmptyViewBuilder) -> Unit)? = null): Builder {
            recyclerViewModel.emptyView = view
            return builder?.let { emptyViewBuilder(builder) } ?: emptyViewBuilder { }
        }

        /**
         * require throws IllegalArgumentException without an empty view, and the cast throws if
         * the empty view is a custom one.
         */
        fun emptyViewBuilder(builder: EmptyViewBuilder.() -> Unit): Builder {
            require(recyclerViewModel.emptyView != null)
            builder.invoke(
                    EmptyViewBuilder(
                            recyclerViewModel.emptyView as EmptyView,
                            recyclerViewModel
                    ).description(R.string.noContent)
            )
            return this
        }

        /**
         * A null view clears any previous empty view; the configurator runs only for a non-null
         * view.
         */
        fun <T: View> customEmptyView(view: T?, configurator: ((view: T) -> Unit)? = null): Builder {
            recyclerViewModel.emptyView = view
            view?.let { it ->
                configurator?.let { it.invoke(view) }
            }
            return this
        }

        /**
         * The cast to T is unchecked, so a wrong T fails only when the configurator uses the view.
         */
        fun <T: View> customEmptyViewConfigurator(configurator: (view: T) -> Unit): Builder {
            require(recyclerViewModel.emptyView != null)
            configurator.invoke(recyclerViewModel.emptyView as T)
            return this
        }

        fun enablePaging(enable: Boolean = true): Builder {
            recyclerViewModel.isPagingEnabled = enable
            return this
        }

        fun enableFullReload(enable: Boolean = true): Builder {
            recyclerViewModel.isFullReloadOnRefresh = enable
            return this
        }

        fun fixFling(fixFling: Boolean = true): Builder {
            isFixFlingEnabled = fixFling
            return this
        }

        /**
         * Must precede recyclerView()/rootView(), because the insert observer is only attached
         * while the adapter is being set.
         */
        fun useScrollToTopOnInsertBeforeFirst(use: Boolean = true): Builder {
            if (recyclerViewModel::adapter.isInitialized) {
                throw IllegalStateException("`useScrollToTopOnInsertBeforeFirst` should be called before adapter property is set!")
            }
            scrollToTopOnInsertBeforeFirst = use
            return this
        }

        /**
         * An interval of 0 or less disables the timer in get(). The interval is in milliseconds.
         */
        fun updateModelsEvery(interval: Long, visibleOnly: Boolean = false): Builder {
            updateInterval = interval
            isUpdateForVisibleOnly = visibleOnly
            return this
        }

        /**
         * ANIMATION_INTERVAL is 7000 ms, and all models are refreshed, not just the visible ones.
         */
        fun updateModelsForAnimations(): Builder {
            return updateModelsEvery(ANIMATION_INTERVAL)
        }

        fun onDataAvailable(handler: (() -> Unit)?): Builder {
            recyclerViewModel.onDataAvailable = handler
            return this
        }

        fun onEmptyViewShown(handler: (() -> Unit)?): Builder {
            recyclerViewModel.onEmptyViewShown = handler
            return this
        }

        /**
         * A refresh layout must already be set or require throws.
         */
        fun onRefreshTriggered(handler: (() -> Unit)?): Builder {
            require(recyclerViewModel.swipeRefreshLayout != null)
            recyclerViewModel.onRefreshTriggered = handler
            return this
        }

        fun onScrollPositionsChanged(handler: ((firstPosition: Int, lastPosition: Int) -> Unit)?): Builder {
            recyclerViewModel.onScrollPositionsChanged = handler
            return this
        }

        fun onScrollBottomReached(handler: (() -> Unit)?): Builder {
            recyclerViewModel.onScrollBottomReached = handler
            return this
        }

        /**
         * Finalizes the setup. Calling it more than once adds another scroll listener and another
         * timer.
         */
        fun get(): RecyclerViewModel {
            recyclerViewModel.addOnScrollListener()
            addFixedFling()
            addUpdateTimer()
            return recyclerViewModel
        }


        /* Local helpers */

        private fun addAdapterDataObserver() {
            recyclerViewModel.adapter.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
                // Insertions at index 0 while the first row is fully visible mean the list was at
                // its top. The smooth scroll to 0 then brings the new rows into view instead of
                // leaving them above the viewport.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    (recyclerViewModel.recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        if (positionStart == 0
                            && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {

                            recyclerViewModel.recyclerView.smoothScrollToPosition(positionStart)
                        }
                    }
                }
            })
        }

        // Caps the fling velocity and replaces a too fast fling with a smooth scroll
        private fun addFixedFling() {
            // Returning true consumes the fling; returning false lets RecyclerView perform its
            // normal fling.
            if (!isFixFlingEnabled) return
            recyclerViewModel.recyclerView.onFlingListener = object: RecyclerView.OnFlingListener() {
                private val MAX_VELOCITY_Y = 2000

                override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                    return if (Math.abs(velocityY) > MAX_VELOCITY_Y) {
                        // The sign keeps the direction. Example: velocityY -5000 gives -2000,
                        // which is passed as a scroll distance of 2000 px upward over 1000 ms with
                        // the default interpolator.
                        val newVelocityY = MAX_VELOCITY_Y * Math.signum(velocityY.toDouble()).toInt()
                        recyclerViewModel.recyclerView.smoothScrollBy(0, newVelocityY, null, 1000)
                        true
                    } else {
                        false
                    }
                }
            }
        }

        private fun addUpdateTimer() {
            // The first run has no delay, so holders are updated right away and then every
            // updateInterval ms.
            if (updateInterval <= 0L) return
            Timer().apply {
                schedule(object: TimerTask() {
                             override fun run() {
                                 // TimerTask runs on the timer's own thread, so the view work is
                                 // posted to the main thread.
                                 onMain {
                                     recyclerViewModel.updateViewHolders(isUpdateForVisibleOnly)
                                 }
                             }
                         }, 0L, updateInterval)
            }.let {
                recyclerViewModel.updateTimer = it
            }
        }
    }

    companion object {
        /**
         * 7000 ms.
         */
        const val ANIMATION_INTERVAL = 1000L * 7

        /**
         * Entry point: every RecyclerViewModel built this way is configured through its Builder
         * and returned by get().
         */
        fun create(): RecyclerViewModel.Builder {
            return RecyclerViewModel.Builder(RecyclerViewModel())
        }
    }
}
