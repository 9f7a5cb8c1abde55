/*
 * Drives a fragment's setup and teardown from FragmentManager lifecycle callbacks and hands each
 * concrete step to a Handler's lambdas. onCreateView runs the setup handler and inflates the
 * binding, and onFragmentCreated injects dependencies. Once a binding exists,
 * onFragmentViewCreated creates the view model, then the optional recycler and pager view models,
 * and reports readiness. Every data load goes through loadData, which is triggered by fragment
 * ready, resume, a return online or a dialog dismissal, and runs only after the view model exists
 * and the handler agrees. The binding and the recycler and pager view models are released with the
 * view, while the view model stays in the fragment's store.
 */
package com.dalmetix.motimate.ui.fragments.base.common.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.Debugger
import com.dalmetix.motimate.components.dependencies.DebuggerConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.NotificationCenterConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.collapsingToolbar
import com.dalmetix.motimate.extensions.topNavigation
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import kotlin.reflect.KClass

/**
 * Dependencies arrive through the consumer interfaces when DependencyInjector.inject runs in
 * onFragmentCreated, so the lateinit fields must not be read before then; onCreateView reads
 * accountService and relies on that callback having been dispatched first.
 */
class LifecycleListener<VM: BaseViewModel<*>, B: ViewBinding>(
    fragment: Fragment,
    val settings: Fragments.Settings,
    private val handler: Handler<VM, B>,
    private val dataProvider: DataProvider<VM>
): FragmentManager.FragmentLifecycleCallbacks(), DebuggerConsumer, RetrofitConsumer,
    AccountServiceConsumer, MobileFeaturesConsumer, NotificationCenterConsumer,
    NotificationCenter.DialogStateObserver, NotificationCenter.StatusObserver {

    // Computed values.
    private val fragmentClass = fragment::class
    /**
     * Used as the log tag everywhere; the remote log domain is taken when the fragment is a
     * RemoteLogSetupCollector and collectDomain returns non-null, otherwise
     * BaseFragment.fragmentDomain supplies it.
     */
    private val fragmentName = if (fragment is Log.RemoteLogSetupCollector) {
        Log.collectDomain(fragment)
    } else {
        null
    }.let { domain -> domain ?: BaseFragment.fragmentDomain(fragment) }

    // Debugger
    private var debugger: Debugger? = null

    // Toolbar state
    private var wasToolbarExpanded: Boolean = true

    // View model
    val isViewModelInitialized: Boolean
        get() = this::viewModel.isInitialized
    /**
     * Assigned once by createViewModel; reading it earlier throws, which is why onFragmentResumed
     * and loadData check isViewModelInitialized first.
     */
    lateinit var viewModel: VM
        private set
    /**
     * Rebuilt for each created view and cleaned up and cleared in onFragmentViewDestroyed.
     */
    var recyclerViewModel: RecyclerViewModel? = null
        private set
    var pagerViewModel: PagerViewModel? = null
        private set

    // View binding
    var binding: B? = null
        /**
         * Non-null only between onCreateView and onFragmentViewDestroyed, and stays null when
         * creation is not allowed, which makes onFragmentViewCreated skip all view-model setup.
         */
        private set

    // Dependencies
    lateinit var notificationCenter: NotificationCenter
    lateinit var retrofitProvider: RetrofitProvider
    lateinit var accountService: AccountService
    lateinit var mobileFeatures: MobileFeatures

    // MARK: - Dependencies

    override fun consumeDebugger(debugger: Debugger) {
        this.debugger = debugger
    }

    override fun consumeNotificationCenter(notificationCenter: NotificationCenter) {
        this.notificationCenter = notificationCenter
        // Registering here means network and dialog callbacks only start once injection has
        // supplied the center.
        notificationCenter.registerObserver(this)
    }

    override fun consumeAccountService(service: AccountService) {
        this.accountService = service
    }

    override fun consumeMobileFeatures(features: MobileFeatures) {
        this.mobileFeatures = features
    }

    override fun consumeRetrofitProvider(provider: RetrofitProvider) {
        this.retrofitProvider = provider
    }

    // MARK: - StatusObserver

    override fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        Log.d(fragmentName) { "Network status changed to $status" }

        // loadData still ignores this reload if the view model does not exist yet; the status
        // handler is notified whether or not a reload happens.
        if (status.isOnline && settings.isLoadOnBackToOnlineAllowed) {
            loadData(Fragments.ReloadReason.BackToOnline(fragmentClass))
        }

        handler.onNetworkStatusChangedHandler?.invoke(status)
    }

    // MARK: - DialogStateObserver

    override fun onNotificationDialogDismissed(fragmentClass: KClass<*>) {
        // The parameter shadows the fragmentClass property, so the log and the DialogDismiss
        // reason carry the dismissed dialog's class, not this fragment's.
        if (dataProvider.isFragmentVisible() && settings.loadOnDialogDismissAllowed) {
            Log.d(fragmentName) { "Dialog ${fragmentClass.java.simpleName} dismissed" }

            loadData(Fragments.ReloadReason.DialogDismiss(fragmentClass))
        }
    }

    // MARK: - FragmentManager.FragmentLifecycleCallbacks

    override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        Log.v(fragmentName) { "onCreate" }

        super.onFragmentPreCreated(fm, f, savedInstanceState)
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        super.onFragmentCreated(fm, f, savedInstanceState)

        // Must come before the debugger call, since debugger is only set by this injection.
        DependencyInjector.inject(this, f)

        debugger?.debuggerFragmentCreated(fragmentClass)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        Log.d(fragmentName) { "onViewCreated" }

        super.onFragmentViewCreated(fm, f, v, savedInstanceState)

        // Applied only when both the context and a configured background color are non-null.
        safeLet(f.context, settings.backgroundColor) { context, backgroundColor ->
            v.setBackgroundColor(backgroundColor.toColor(context))
        }

        // Runs before the creation check, so it also sees views built by
        // creationNotAllowedHandler.
        handler.onAfterSetupHandler?.invoke(settings, v)

        // Same check as onCreateView; returning here leaves the view model uncreated, so later
        // resume updates and loads become no-ops.
        if (!settings.isCreationAllowed(accountService)) return

        binding?.root?.let { root ->
            handler.onCreateSharedViewModelsHandler?.invoke()

            // Order matters: shared view models first, then this fragment's own, because the
            // recycler and pager models are bound to viewModel right after.
            createViewModel<BaseViewModel<*>>(f)

            createRecyclerViewModel(f, root)
            createPagerViewModel(f, root)

            handler.onConfigureViewModelHandler?.invoke(viewModel)
            handler.onFragmentReadyHandler?.invoke(createConfiguration())

            // Skipped when resume loading is on, since the resume that follows would otherwise
            // load a second time.
            if (settings.loadOnFragmentReadyAllowed && !settings.loadOnResumeAllowed) {
                loadData(Fragments.ReloadReason.FragmentReady(fragmentClass)) }
        }
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        Log.remoteIfAllowed(fragmentName)?.debug("onResume")

        debugger?.debuggerFragmentResumed(fragmentClass)

        // A fragment whose creation was refused gets no update handler call and no load on resume.
        if (!isViewModelInitialized) return

        handler.onUpdateHandler?.invoke(createConfiguration())
        // Replays the last known status so the handler sees the current state on every resume, not
        // only on changes.
        handler.onNetworkStatusChangedHandler?.invoke(NetworkStatusObserver.lastNetworkStatus)

        if (settings.loadOnResumeAllowed) {
            loadData(Fragments.ReloadReason.Resume(fragmentClass))
        }

        super.onFragmentResumed(fm, f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        Log.remoteIfAllowed(fragmentName)?.debug("onPause")

        debugger?.debuggerFragmentPaused(fragmentClass)

        // Only ROOT fragments record the collapsing toolbar state; other modes, or a missing
        // activity or toolbar, store false. The value reaches onUpdateHandler through the
        // configuration built on the next resume.
        wasToolbarExpanded = when (settings.fragmentMode) {
            BaseFragment.Mode.ROOT -> f.activity?.collapsingToolbar()?.isExpanded ?: false
            else -> false
        }

        super.onFragmentPaused(fm, f)
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        Log.remoteIfAllowed(fragmentName)?.debug("onDestroyView")

        super.onFragmentViewDestroyed(fm, f)

        // Drops everything tied to the view; viewModel is kept, and createViewModel reuses it for
        // the next view.
        binding = null
        recyclerViewModel?.cleanup()
        recyclerViewModel = null
        pagerViewModel?.cleanup()
        pagerViewModel = null
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        Log.remoteIfAllowed(fragmentName)?.debug("onDestroy")

        super.onFragmentDestroyed(fm, f)
    }

    // MARK: - Public

    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        creationNotAllowedHandler: () -> View?
    ): View? {
        Log.d(fragmentName) { "onCreateView" }

        // Settings are prepared before the creation check, the background color and the
        // after-setup handler use them.
        handler.onSetupHandler.invoke(settings)

        // When creation is refused the caller's fallback view is returned and binding stays null.
        return if (!settings.isCreationAllowed(accountService)) {
            creationNotAllowedHandler()
        } else {
            binding = handler.onBindViewHandler.invoke(inflater, container)
            binding?.root
        }
    }

    // MARK: - Private

    // Creates the view model only once, scoped to the fragment's ViewModelStore.
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified X: BaseViewModel<*>> createViewModel(fragment: Fragment) {
        // The factory lambda only runs if the fragment's ViewModelStore holds no instance under
        // X's class, which here is BaseViewModel, so a recreated view gets the same instance back.
        // The result is cast to VM without a check.
        if (!isViewModelInitialized) {
            val model = ViewModelProvider(fragment, BaseViewModelFactory{ handler.onCreateViewModelHandler.invoke() as X }).get(X::class.java)
            viewModel = model as VM
        }
    }

    private fun createRecyclerViewModel(fragment: Fragment, view: View) {
        val old = this.recyclerViewModel

        // Cleans up any model left over before replacing it; setViewModel ties the new one to the
        // current view's lifecycle owner.
        old?.cleanup()
        recyclerViewModel = handler.onCreateRecyclerViewModelHandler?.invoke(view)?.also {
            it.setViewModel(viewModel, fragment.viewLifecycleOwner)
        }
    }

    private fun createPagerViewModel(fragment: Fragment, view: View) {
        val old = pagerViewModel
        old?.cleanup()

        // Null when the fragment has no activity or no top navigation; the handler receives that
        // null as is.
        val navigation = fragment.activity?.topNavigation()
        pagerViewModel = handler.onCreatePagerViewModelHandler?.invoke(view, navigation)?.also {
            it.setViewModel(viewModel, fragment.viewLifecycleOwner)
        }
    }

    /**
     * Built fresh on each call, so wasToolbarExpanded reflects the last pause, or true before any
     * pause.
     */
    private fun createConfiguration(): Fragments.Configuration<VM> {
        return Fragments.Configuration(
            settings,
            viewModel,
            recyclerViewModel,
            pagerViewModel,
            wasToolbarExpanded
        )
    }

    private fun loadData(reason: Fragments.ReloadReason) {
        // The reason's simple class name only feeds the log lines, e.g. Resume for a
        // resume-triggered load.
        val reasonClean = reason::class.java.simpleName
        Log.d(fragmentName) { "onLoadData($reasonClean)" }

        // Checks run in order: no view model ends the call first, then the handler's veto.
        if (!isViewModelInitialized) {
            Log.v(fragmentName) { "View model not initialized, ignoring loading for $reasonClean" }

            return
        }
        if (!handler.onCanLoadDataHandler.invoke(reason)) {
            Log.v(fragmentName) { "Handler prevented on load to be called for $reasonClean" }

            return
        }

        handler.onLoadDataHandler.invoke(reason)
    }

    // MARK: - Interfaces

    interface DataProvider<VM> {
        /**
         * Gates dialog-dismiss reloads so hidden fragments do not load.
         */
        fun isFragmentVisible(): Boolean
    }

    /**
     * Abstract members must be supplied; each open nullable handler is simply skipped while it is
     * null.
     */
    abstract class Handler<VM, B> {
        abstract val onSetupHandler: (Fragments.Settings) -> Unit
        open val onAfterSetupHandler: ((Fragments.Settings, View) -> Unit)? = null

        open val onNetworkStatusChangedHandler: ((NetworkStatusObserver.Status) -> Unit)? = null

        open val onCreateSharedViewModelsHandler: (() -> Unit)? = null

        abstract val onCreateViewModelHandler: () -> VM
        open val onCreateRecyclerViewModelHandler: ((View) -> RecyclerViewModel?)? = null
        open val onCreatePagerViewModelHandler: ((View, TopNavigationView?) -> PagerViewModel?)? = null

        abstract val onBindViewHandler: (LayoutInflater, ViewGroup?) -> B
        open val onFragmentReadyHandler: ((Fragments.Configuration<VM>) -> Unit)? = null
        open val onConfigureViewModelHandler: ((VM) -> Unit)? = null
        open val onUpdateHandler: ((Fragments.Configuration<VM>) -> Unit)? = null

        abstract val onLoadDataHandler: (Fragments.ReloadReason) -> Unit
        /**
         * By default every load reason is allowed.
         */
        open val onCanLoadDataHandler: (Fragments.ReloadReason) -> Boolean = { true }
    }
}
