/*
 * Supplies a generic base fragment that hands its lifecycle to a LifecycleListener and themes the
 * hosting activity with the selected account's organization colours. createLifecycleListener
 * builds that listener and gives it method references to this class's hooks, so the listener, not
 * the fragment, decides when onSetup, onBindView, the view-model factories, onUpdate and
 * onLoadData run. The binding, view models and services are read through the listener, and
 * mainNavigation is injected through consumeMainNavigation. Both fields are lateinit, so each
 * accessor throws UninitializedPropertyAccessException if it is read before its field is set. The
 * fragment mode (ROOT, STANDALONE, CHILD) decides how the action bar and the activity's top
 * navigation view are set up on update, on ready and on resume.
 */
package com.dalmetix.motimate.ui.fragments.base.common

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.CircledMenuItemDecorator
import com.dalmetix.motimate.extensions.MenuItemDecorator
import com.dalmetix.motimate.extensions.applyOrganizationAppearance
import com.dalmetix.motimate.extensions.capitalized
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDarkerColor
import com.dalmetix.motimate.extensions.toSpaceDelimitedCapitalizedWords
import com.dalmetix.motimate.extensions.topNavigation
import com.dalmetix.motimate.extensions.updateItemsWithDecorator
import com.dalmetix.motimate.extensions.updateWithDecorator
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.ui.fragments.base.common.utils.LifecycleListener
import com.dalmetix.motimate.ui.fragments.base.common.utils.LifecycleListenerCreator
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Subclasses choose the view model and binding types and must implement onCreateViewModel and
 * onBindView; the remaining hooks have empty or default bodies.
 */
abstract class BaseFragment<VM: BaseViewModel<*>, B: ViewBinding>: Fragment(), Log.RemoteLogSetupCollector, LifecycleListenerCreator<VM, B>, MainNavigationConsumer {

    /* ===========================================================================================
     *
     * internal
     *
     * ==========================================================================================*/

    companion object {
        /**
         * Uses the runtime class name, so each subclass gets its own domain; replace removes every
         * occurrence of "Fragment", not only the suffix, and the words are lowercased before the
         * final capitalized call.
         */
        fun fragmentDomain(fragment: Fragment): String =
            fragment.javaClass.simpleName.replace("Fragment", "").toSpaceDelimitedCapitalizedWords().lowercase().capitalized()
    }

    /**
     * Tags every remote log from this fragment with fragmentName as its domain.
     */
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) { builder.domain(fragmentName) }

    /* ===========================================================================================
     *
     * state
     *
     * ==========================================================================================*/

    private lateinit var lifecycleListener: LifecycleListener<VM, B>
    /**
     * Set only through consumeMainNavigation; onUpdate, configureTopNavigationView,
     * updateTopNavigation and onResume all read it, so injection must come first.
     */
    protected lateinit var mainNavigation: MainNavigation
        private set
    /**
     * Holds the activity's top navigation view found in finalizeConfiguration; it is nulled in
     * onDestroyView, so binding calls after that only reach mainNavigation.
     */
    private var topNavigationView: TopNavigationView? = null

    val fragmentName: String by lazy { Companion.fragmentDomain(this) }
    /**
     * Built once per fragment instance on first menu decoration, so the organization colour
     * captured then stays in use even if the selected account changes later.
     */
    private val optionsMenuDecorator by lazy { createOptionsMenuDecorator() }

    /* ===========================================================================================
     *
     * protected
     *
     * ==========================================================================================*/

    enum class Mode {
        /**
         * ROOT makes the action bar expandable in onUpdate, STANDALONE makes it fixed and hides
         * the top navigation, and CHILD skips top navigation setup and action bar visibility in
         * onResume.
         */
        ROOT, STANDALONE, CHILD
    }

    /**
     * These accessors all read the lateinit lifecycleListener, so none may be used before
     * createLifecycleListener has run.
     */
    protected val binding: B? get() = lifecycleListener.binding
    val viewModel: VM get() = lifecycleListener.viewModel
    protected val pagerViewModel: PagerViewModel? get() = lifecycleListener.pagerViewModel
    protected val recyclerViewModel: RecyclerViewModel? get() = lifecycleListener.recyclerViewModel

    val accountService: AccountService get() = lifecycleListener.accountService
    val mobileFeatures: MobileFeatures get() = lifecycleListener.mobileFeatures
    protected val retrofitProvider: RetrofitProvider get() = lifecycleListener.retrofitProvider
    /**
     * Null when there is no lifecycle activity or when the host is not an AppCompatActivity.
     */
    protected val supportActivity get() = lifecycleActivity as? AppCompatActivity

    protected val isViewModelInitialized get() = lifecycleListener.isViewModelInitialized

    /**
     * Each hook below is passed to the listener as a method reference in createLifecycleListener,
     * and the listener calls it.
     */
    protected open fun onSetup(settings: Fragments.Settings) { }
    protected open fun onCreateSharedViewModels() { }
    protected abstract fun onCreateViewModel(): VM
    protected open fun onConfigureViewModel(viewModel: VM) { }
    protected open fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) { }
    protected open fun onCreateRecyclerViewModel(view: View): RecyclerViewModel? = null
    protected open fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?): PagerViewModel? = null
    protected open fun onFragmentReady(configuration: Fragments.Configuration<VM>) { }
    /**
     * Default update behaviour per mode; subclasses that override it need to call super to keep
     * the action bar handling.
     */
    protected open fun onUpdate(configuration: Fragments.Configuration<VM>) {

        when (configuration.settings.fragmentMode) {
            Mode.ROOT -> {
                mainNavigation.requestExpandableActionBar(true)
                // Restores whatever expansion state the configuration recorded for the toolbar.
                mainNavigation.requestExpandActionBar(configuration.wasToolbarExpanded)
            }
            Mode.STANDALONE -> {
                mainNavigation.requestExpandableActionBar(false)
                // The hide is posted 300 ms later on the main thread instead of being applied at
                // once. A pager view model shows its own items, as in configureTopNavigationView.
                if (pagerViewModel == null) onMainAfter(300L) {
                    mainNavigation.requestShowTopNavigationView(false)
                }
            }
            else -> { }
        }
    }
    protected abstract fun onBindView(inflater: LayoutInflater, container: ViewGroup?): B

    /**
     * The default ignores the reason and always reloads through the view model.
     */
    protected open fun onLoadData(reason: Fragments.ReloadReason) {
        viewModel.load()
    }

    /**
     * A non-null provider is added to the activity's menu host in onViewCreated.
     */
    protected open fun onCreateOptionsMenuProvider(): MenuProvider? = null

    protected fun fixLayoutRedraw() {

        // shows a placeholder item and hides the top navigation again to force a redraw
        if (!NetworkStatusObserver.lastNetworkStatus.isOffline) {
            Log.v(fragmentName) { "Applying layout redraw fix" }
            updateTopNavigation(listOf(TopNavigationView.Item("ignored")))
            // Showing a placeholder item and then hiding it again makes mainNavigation toggle the
            // top navigation view; the "ignored" label is only there to make the list non-empty.
            updateTopNavigation(null)
        } else Log.i(fragmentName) { "Preventing layout redraw fix due to offline mode!" }
    }

    /**
     * With no identifiers the title is always set; with some, it is set only when the current
     * section matches, e.g. updateTitle("Inbox", A) while the current section is B leaves the
     * title unchanged.
     */
    protected fun updateTitle(string: CharSequence, vararg validSectionIdentifiers: MainNavigation.Identifier) {

        fun validateSection(): Boolean =
            validSectionIdentifiers.isEmpty() || validSectionIdentifiers.contains(mainNavigation.currentSection.identifier)

        // Does nothing when the fragment has no lifecycle activity.
        lifecycleActivity?.let { if (validateSection()) it.title = string }
    }

    protected fun Menu.updateWithDefaultDecorator() {
        // The organization is passed to safeLet alongside the context but is not used in the
        // block; the colour comes from optionsMenuDecorator.
        safeLet(context, accountService.selectedAccount?.organization) { mContext, _ ->
            updateItemsWithDecorator(mContext, optionsMenuDecorator)
        }
    }

    protected fun MenuItem.updateWithDefaultDecorator(updater: ((MenuItem) -> Unit)? = null) {
        safeLet(context, accountService.selectedAccount?.organization) { mContext, _ ->
            updater?.invoke(this)
            updateWithDecorator(mContext, optionsMenuDecorator)
        }
    }

    protected fun MenuItem.updateEnabledWithDefaultDecorator(status: NetworkStatusObserver.Status? = null) {
        updateWithDefaultDecorator {
            // An explicit ONLINE or OFFLINE wins; null or any other status falls back to the last
            // observed network status.
            isEnabled = when (status) {
                NetworkStatusObserver.Status.ONLINE -> true
                NetworkStatusObserver.Status.OFFLINE -> false
                else -> NetworkStatusObserver.lastNetworkStatus.isOnline
            }
        }
    }

    /* ===========================================================================================
     *
     * private
     *
     * ==========================================================================================*/

    private fun createOptionsMenuDecorator(): MenuItemDecorator {
        // Falls back to black when there is no selected account, organization or colour set.
        val organizationColor = accountService.selectedAccount?.organization?.colors?.mainDarkerColor ?: Color.BLACK
        return CircledMenuItemDecorator(organizationColor)
    }

    private fun configureTopNavigationView() {

        // remoteIfAllowed can return null, in which case the message is dropped.
        val log = { message: String -> Log.remoteIfAllowed(fragmentName)?.verbose(message) }

        // The checks run in order: a pager view model, then CHILD mode, then STANDALONE while
        // offline each skip setup; only otherwise is the action bar collapsed and the top
        // navigation hidden.
        if (pagerViewModel != null) {
            log("Ignoring initial top navigation setup; using pager view model")
        } else if (lifecycleListener.settings.fragmentMode == Mode.CHILD) {
            log("Ignoring initial top navigation setup; child fragment")
        } else if (lifecycleListener.settings.fragmentMode == Mode.STANDALONE && NetworkStatusObserver.lastNetworkStatus.isOffline) {
            log("Ignoring initial top navigation setup; standalone fragment in offline mode")
        } else {
            log("Initial top navigation setup: collapsing action bar")
            mainNavigation.requestExpandableActionBar(false)
            mainNavigation.requestExpandActionBar(false)
            updateTopNavigation(null)
        }
    }

    private fun updateTopNavigation(items: List<TopNavigationView.Item>?, selectionIndex: Int = 0) {

        // Logs each item through toLog with the current context, which may be null once the
        // fragment is detached.
        Log.remoteIfAllowed(fragmentName)?.verbose("Updating top navigation w/ ${items?.map { it.toLog(context) }} selection $selectionIndex")

        // Null and empty lists are treated alike: the view is hidden and bound with no items and
        // selection -1; otherwise it is shown and bound at selectionIndex, which defaults to 0.
        if (!items.isNullOrEmpty()) {
            mainNavigation.requestShowTopNavigationView(true)
            topNavigationView?.bind(items, selectionIndex)
        } else {
            mainNavigation.requestShowTopNavigationView(false)
            topNavigationView?.bind(listOf(), -1)
        }
    }

    private fun initializeColors(view: TopNavigationView, organization: Organization) {

        // The bar uses the main colour, items use the darker shade, and auxiliary text backgrounds
        // are that shade darkened again with 0.5F.
        view.setBackgroundColor(organization.colors.mainColor)

        view.itemColors.let {
            it.background    = organization.colors.mainDarkerColor
            // requireContext throws if the fragment is not attached, so this must run while
            // attached.
            it.text          = R.color.text_light.toColor(requireContext())
            it.auxiliaryTextBackground = organization.colors.mainDarkerColor.toDarkerColor(0.5F)
            it.auxiliaryText = R.color.text_light.toColor(requireContext())
        }

        // Selected items invert the auxiliary colours: a divider-coloured background with text in
        // the organization's main colour.
        view.selectedItemColors.let {
            it.auxiliaryTextBackground = R.color.list_divider.toColor(requireContext())
            it.auxiliaryText           = organization.colors.mainColor
        }
    }

    /**
     * Registered as the listener's ready handler, so the base does its theming and top navigation
     * setup before the subclass's onFragmentReady runs.
     */
    private fun finalizeConfiguration(configuration: Fragments.Configuration<VM>) {

        // organization colors for the activity's top navigation view, if it has one
        accountService.selectedAccount?.organization?.let { organization ->

            val nav = lifecycleActivity?.topNavigation()
            // Colouring and initial setup happen only when the activity actually has a top
            // navigation view.
            nav?.let {

                initializeColors(it, organization)

                configureTopNavigationView()
            }

            // Assigned even when nav is null, replacing any earlier reference; with no
            // organization the field is left as it was.
            topNavigationView = nav
        }

        // Called whether or not an organization is selected.
        onFragmentReady(configuration)
    }

    /**
     * Registered as the listener's after-setup handler and runs in place of a subclass hook.
     */
    private fun finalizeSetup(settings: Fragments.Settings, backgroundView: View?) {

        // apply organization appearance to the hosting activity
        accountService.selectedAccount?.organization?.let { organization ->
            Log.v(fragmentName) { "Applying settings for ${organization.name}" }
            // Theming is skipped when no account or organization is selected, or when there is no
            // lifecycle activity.
            lifecycleActivity?.applyOrganizationAppearance(organization)
        }
    }

    override fun createLifecycleListener(): LifecycleListener<VM, B> {
        // The listener is stored before it is returned, so the delegating accessors work from this
        // point on; it starts with default Fragments.Settings.
        lifecycleListener = LifecycleListener(this, Fragments.Settings(), object : LifecycleListener.Handler<VM, B>() {

            // Two handlers route through private methods (finalizeSetup, finalizeConfiguration),
            // and the rest call the overridable hooks directly.
            override val onSetupHandler = this@BaseFragment::onSetup
            override val onAfterSetupHandler = this@BaseFragment::finalizeSetup
            override val onBindViewHandler = this@BaseFragment::onBindView
            override val onCreateSharedViewModelsHandler = this@BaseFragment::onCreateSharedViewModels
            override val onCreateViewModelHandler = this@BaseFragment::onCreateViewModel
            override val onConfigureViewModelHandler = this@BaseFragment::onConfigureViewModel
            override val onCreateRecyclerViewModelHandler = this@BaseFragment::onCreateRecyclerViewModel
            override val onCreatePagerViewModelHandler = this@BaseFragment::onCreatePagerViewModel
            override val onFragmentReadyHandler = this@BaseFragment::finalizeConfiguration
            override val onNetworkStatusChangedHandler = this@BaseFragment::onNetworkStatusChanged
            override val onUpdateHandler = this@BaseFragment::onUpdate
            override val onLoadDataHandler = this@BaseFragment::onLoadData

        }, object: LifecycleListener.DataProvider<VM> {

            // Reports the framework's isVisible, which is true only while the fragment is added,
            // its view is attached and not hidden.
            override fun isFragmentVisible(): Boolean = isVisible
        })

        return lifecycleListener
    }

    /* ===========================================================================================
     *
     * overrides
     *
     * ==========================================================================================*/

    final override fun consumeMainNavigation(navigation: MainNavigation) {
        // Final so subclasses cannot skip the injection that onUpdate and onResume depend on.
        mainNavigation = navigation
    }

    /**
     * Final so view creation always goes through the listener; the framework's own onCreateView is
     * passed as a lambda for the listener to call.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        lifecycleListener.onCreateView(inflater, container, savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState)
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the activity's view reference so it is not held past this fragment's view
        // lifetime.
        topNavigationView = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle with RESUMED, so the menu items are present only while the
        // fragment is resumed and are removed for good when its view is destroyed.
        onCreateOptionsMenuProvider()?.let {
            requireActivity().addMenuProvider(it, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    @Deprecated("Deprecated in Java (we only override to make it final)")
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Reports each time the fragment is resumed, tagged with the domain set in remoteLogSetup.
        Log.remote(this)
            .info("displayed")

        // Re-applies the app locale to the activity on every resume.
        lifecycleActivity?.let { LanguageUtils.applyLocaleToActivity(it) }

        // CHILD fragments leave action bar visibility unchanged; other modes show or hide it per
        // isTitleBarVisible.
        if (lifecycleListener.settings.fragmentMode != Mode.CHILD) {
            mainNavigation.requestShowActionBar(lifecycleListener.settings.isTitleBarVisible)
        }
    }
}
