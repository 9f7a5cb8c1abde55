package com.dalmetix.motimate.ui.fragments.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.common.utils.LifecycleListener
import com.dalmetix.motimate.ui.fragments.base.common.utils.LifecycleListenerCreator
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Base BottomSheetDialogFragment
 *
 * Use as super class for a dialog-fragment to use (optional) lifecycle handling and automatic
 * logging support. Consequently, this class isn't meant to be used 'standalone' but for architectural
 * reasons rather as a 'Base' implementation.
 *
 * @param VM The view model used (and set up) by this dialog fragment.
 * @param B The view-binding type used for this dialog fragment.
 */
abstract class BaseBottomSheetDialogFragment<VM: BaseViewModel<*>, B: ViewBinding>: BottomSheetDialogFragment(), Log.RemoteLogSetupCollector, LifecycleListenerCreator<VM, B> {

    // MARK: - Properties
    /** The fragment domain name of this class (used for log messages) */
    protected val fragmentName by lazy { BaseFragment.fragmentDomain(this) }

    /**
     * Set only in onDestroy and never reset; once true, canLoadData refuses every load for this
     * fragment.
     */
    private var isBeingDestroyed: Boolean = false

    /** Lifecycle listener we register this dialog fragment to */
    private lateinit var lifecycleListener: LifecycleListener<VM, B>

    /** ViewBinding for this fragment */
    protected val binding get() = lifecycleListener.binding

    /** ViewModel for this fragment */
    @Suppress("MemberVisibilityCanBePrivate")
    val viewModel get() = lifecycleListener.viewModel

    /** Pager view-model for this fragment */
    protected val pagerViewModel get() = lifecycleListener.pagerViewModel

    /** Recycler view-model for this fragment */
    protected val recyclerViewModel get() = lifecycleListener.recyclerViewModel

    /** Account service for this fragment */
    protected val accountService get() = lifecycleListener.accountService

    /** Mobile features for this fragment */
    protected val mobileFeatures get() = lifecycleListener.mobileFeatures

    /** Retrofit provider for this fragment */
    protected val retrofitProvider get() = lifecycleListener.retrofitProvider

    /** Helper property to access the lifecycleActivity as an AppCompatActivity */
    protected val supportActivity get() = lifecycleActivity as? AppCompatActivity

    /** Indicates whether the view-model has been initialized */
    protected val isViewModelInitialized get() = lifecycleListener.isViewModelInitialized

    // MARK: - Detail
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        // Tags remote logs from this dialog with its fragment domain name.
        builder.domain(fragmentName)
    }

    // MARK: LifecycleListenerCreator
    private fun createSettings() = Fragments.Settings().also {
        // Fixed here and set again to the same values in onSetup: data loads when the fragment is
        // ready, never on resume.
        it.loadOnFragmentReadyAllowed = true // forced
        it.loadOnResumeAllowed = false // forced
        it.applyLightBackgroundColor() // default
    }

    /**
     * Creates the lifecycle data provider for this fragment
     *
     * @param fragment This fragment
     */
    private fun createLifecycleDataProvider(fragment: BaseBottomSheetDialogFragment<VM, B>) = object: LifecycleListener.DataProvider<VM> {
        // We tell the lifecycle listener whether this fragment is visible or not
        override fun isFragmentVisible() = fragment.isVisible
    }

    /**
     * Creates the lifecycle handler for this fragment.
     *
     * @param fragment This fragment
     */
    private fun createLifecycleHandler(fragment: BaseBottomSheetDialogFragment<VM, B>) = object: LifecycleListener.Handler<VM, B>() {
        override val onSetupHandler = fragment::onSetup
        // Bound to an internal, non-open method, so subclasses cannot replace the background
        // handling.
        override val onAfterSetupHandler = fragment::finalizeSetup // SPECIAL
        override val onBindViewHandler = fragment::onBindView
        override val onCreateSharedViewModelsHandler = fragment::onCreateSharedViewModels
        override val onCreateViewModelHandler = fragment::onCreateViewModel
        override val onConfigureViewModelHandler = fragment::onConfigureViewModel
        override val onCreateRecyclerViewModelHandler = fragment::onCreateRecyclerViewModel
        override val onCreatePagerViewModelHandler = fragment::onCreatePagerViewModel
        override val onUpdateHandler = fragment::onUpdate
        override val onFragmentReadyHandler = fragment::onFragmentReady
        override val onNetworkStatusChangedHandler = fragment::onNetworkStatusChanged
        // Also internal and non-open: loading is always gated on isBeingDestroyed, whatever a
        // subclass does.
        override val onCanLoadDataHandler = fragment::canLoadData // SPECIAL
        override val onLoadDataHandler = fragment::onLoadData
    }

    override fun createLifecycleListener(): LifecycleListener<VM, B> {
        // Also stores the listener in the lateinit field; binding, viewModel and the other getters
        // throw until this has run, and onCreateView depends on it too.
        return LifecycleListener(this, createSettings(), createLifecycleHandler(this), createLifecycleDataProvider(this)).also { lifecycleListener = it }
    }

    // MARK: - Overrideable API
    /**
     * Called when the fragment is being setup.
     *
     * Property `settings` contains settings to control the behavior of this fragment.
     */
    protected open fun onSetup(settings: Fragments.Settings) {
        // Subclasses overriding onSetup should call super to keep these defaults, or set them
        // themselves.
        settings.loginRequired = true
        settings.loadOnFragmentReadyAllowed = true // always (!)
        settings.loadOnResumeAllowed = false // never (!)
        settings.loadOnDialogDismissAllowed = true // default: reload data when a dialog is dismissed
        settings.fragmentMode = BaseFragment.Mode.CHILD
        settings.applyLightBackgroundColor() // default
    }

    /**
     * Called when the data is supposed to be loaded.
     *
     * Load data into your view-model and handle loading state here.
     *
     * @param reason The reason why the data is supposed to be loaded
     */
    protected open fun onLoadData(reason: Fragments.ReloadReason) {
        // The default ignores the reason and always reloads the view-model the same way.
        viewModel.load()
    }

    /**
     * Called to finalize the fragment configuration
     *
     * @param settings The settings previously controlling the setup of this fragment
     * @param backgroundView The background view to configure (if set up)
     */
    internal fun finalizeSetup(settings: Fragments.Settings, backgroundView: View?) {
        // Apply account specifics
        accountService.selectedAccount?.organization?.let { org ->

            // Background color
            Log.v(fragmentName) { "Applying settings for ${org.name}" }
            // Runs only when an organization is selected and both a context and a background color
            // exist; a detached fragment or an unset color leaves the background unchanged.
            safeLet(context, settings.backgroundColor) { ctx, color ->
                backgroundView?.setBackgroundColor(color.toColor(ctx))
            }
        }
    }

    /**
     * Called to determine whether data can be loaded
     */
    internal fun canLoadData(reason: Fragments.ReloadReason) = !isBeingDestroyed

    // MARK: API for subclasses

    /**
     * Called to bind the view for this fragment
     *
     * @param inflater LayoutInflater to inflate the view to bind
     * @param container ViewGroup container for the view to inflate
     *
     * @return B Binding for the view
     */
    protected abstract fun onBindView(inflater: LayoutInflater, container: ViewGroup?): B

    /**
     * Called to create shared view-models used for shared data access among multiple fragments
     */
    protected open fun onCreateSharedViewModels() { /* optional for subclasses */ }

    /**
     * Called to create the view-model associated with this dialog-fragment.
     *
     * @return VM View model (created instance)
     */
    protected abstract fun onCreateViewModel(): VM

    /**
     * Called to optionally configure the view-model
     *
     * @param viewModel The view-model to configure if required
     */
    protected open fun onConfigureViewModel(viewModel: VM) { /* optional for subclasses */ }

    /**
     * Called to create the recycler view-model associated with this dialog-fragment.
     *
     * @param view The view of this fragment
     *
     * @return The recycler view-model
     */
    protected open fun onCreateRecyclerViewModel(view: View): RecyclerViewModel? = null

    /**
     * Called to create the pager view-model associated with this dialog-fragment.
     *
     * @param view The view of this fragment
     * @param topNavigationView The top-navigation view to use to set up the pager
     *
     * @return The pager view-model
     */
    protected open fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?): PagerViewModel? = null

    /**
     * Called when this dialog-fragment is updated.
     *
     * @param configuration A read-only configuration used to update the dialog for each update after the view has been loaded.
     */
    protected open fun onUpdate(configuration: Fragments.Configuration<VM>) { /* default does nothing */ }

    /**
     * Called when this dialog-fragment is ready for interaction.
     *
     * @param configuration A read-only configuration used to update the dialog.
     */
    protected open fun onFragmentReady(configuration: Fragments.Configuration<VM>) { /* default does nothing */ }

    /**
     * Called when network status changed
     *
     * @param status The new network status
     */
    protected open fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        // Default does nothing
    }

    // MARK: - Framework API
    // MARK: Create
    /** Final to prevent overriding */
    final override fun onCreate(savedInstanceState: Bundle?) {
        // Overridden only to make it final; behavior is that of the superclass.
        super.onCreate(savedInstanceState)
    }

    /** Final to prevent overriding */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.d(fragmentName) { "onCreateDialog" }
        return super.onCreateDialog(savedInstanceState).also { d ->

            // Expand the bottom sheet when the dialog is shown:
            d.setOnShowListener { di ->
                (di as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.also { view ->
                    BottomSheetBehavior.from(view).apply {
                        // Opens the sheet fully on first show instead of stopping at the peek
                        // height.
                        state = BottomSheetBehavior.STATE_EXPANDED
                        // A zero peek height makes the collapsed state invisible, which is why the
                        // callback below treats collapsed like hidden.
                        peekHeight = 0

                        // Dismiss the dialog as soon as the sheet gets hidden or collapsed
                        addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                // With peek height 0, a collapsed sheet shows nothing, so
                                // dismissing on it keeps an empty dialog from lingering on screen.
                                if ((newState == BottomSheetBehavior.STATE_HIDDEN) || (newState == BottomSheetBehavior.STATE_COLLAPSED)) {
                                    d.dismiss()
                                }
                            }
                            // Required by the abstract callback; slide progress has no effect.
                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                                // Intentionally disregarding [onSlide]
                            }
                        })
                    }
                }
                // Removes this listener on its first run, so expanding the sheet and adding the
                // state callback happen once; without it every later show would add another
                // callback.
                d.setOnShowListener(null) // only required ONCE!
            }
        }
    }

    // MARK: Create view
    /** Final to prevent overriding */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call is passed as a lambda, so the listener decides whether it runs.
        return lifecycleListener.onCreateView(inflater, container, savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /** Final to prevent overriding */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /** Final to prevent overriding */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java (we only override to make it final)")
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /** Final to prevent overriding */
    final override fun onStart() {
        super.onStart()
    }

    // MARK: Resume
    override fun onResume() {
        super.onResume()

        // Tag the display of this dialog as remote-log:
        Log.remote(this).info("displayed")
    }

    // MARK: Destruction
    override fun onDestroy() {
        super.onDestroy()
        // Set before the dismissal notification is posted, so a reload this fragment might trigger
        // from it is refused by canLoadData.
        isBeingDestroyed = true
        // Posts this fragment's class as the dismissed dialog, letting fragments that allow
        // loadOnDialogDismissAllowed reload their data.
        lifecycleListener.notificationCenter.postDialogDismissed(this::class)
    }
}
