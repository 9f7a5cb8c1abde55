package com.dalmetix.motimate.ui.fragments.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.common.utils.LifecycleListener
import com.dalmetix.motimate.ui.fragments.base.common.utils.LifecycleListenerCreator
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.LanguageUtils
import com.dalmetix.motimate.utils.components.NetworkStatusObserver
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.utils.safeLet
import com.dalmetix.motimate.view.application.TopNavigationView
import com.dalmetix.motimate.view.buildingblock.ModalHeaderView
import com.dalmetix.motimate.viewmodels.pager.PagerViewModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.extensions.lifecycleActivity

/**
 * Base class for dialog fragments backed by a [LifecycleListener].
 */
@Suppress("LeakingThis")
abstract class BaseDialogFragment<VM : BaseViewModel<*>, B : ViewBinding>(
    private val options: Options = Options.Default()
) : DialogFragment(), Log.RemoteLogSetupCollector, LifecycleListenerCreator<VM, B> {

    /**
     * Defines the size each instance of this fragment should adopt by default.
     */
    enum class DialogSize {
        /**
         * The dialog keeps the default layout of its window.
         */
        DEFAULT,
        /**
         * The width is set to fill the parent with the height wrapped to its content.
         */
        FILL_WIDTH_WRAP_HEIGHT,
        /**
         * The width and height are set to fill their respective parents.
         */
        FILL_WIDTH_FILL_HEIGHT
    }

    /**
     * Defines a custom set of options to be applied by default to a dialog fragment in order to
     * customize its appearance and behavior.
     */
    abstract class Options private constructor(
        val dialogSize: DialogSize,
        val defaultDialogStyle: Int,
        val onSetup: ((Fragments.Settings) -> Unit)? = null
    ) {

        /**
         * Applies the default base options for each dialog.
         */
        class Default(
            size: DialogSize = DialogSize.DEFAULT,
            defaultDialogStyle: Int = R.style.AppTheme_DialogFragment
        ) : Options(size, defaultDialogStyle, null)

        /**
         * Applies the default options for lists and explorers presented as modal dialog fragments.
         */
        class ModalRecycler(
            size: DialogSize = DialogSize.FILL_WIDTH_FILL_HEIGHT,
            defaultDialogStyle: Int = R.style.AppTheme_DialogFragment
        ) : Options(size, defaultDialogStyle, onSetup = {
            it.applyDefaultBackgroundColor()
        })
    }

    /**
     * Name of this dialog, derived from [BaseFragment.fragmentDomain] and used as log domain.
     */
    val fragmentName by lazy { BaseFragment.fragmentDomain(this) }

    /**
     * Configures the header and the content of a dialog shown as a modal container.
     */
    inner class ModalContainerBuilder(private val view: View) {

        /**
         * Looked up once and cached for the builder's lifetime, so replacing the header view later
         * is not picked up.
         */
        private val headerView by lazy<ModalHeaderView> {
            view.findViewById<ModalHeaderView>(R.id.header_view)!!
        }

        /**
         * Installs default handlers at construction, so back and close go through onCloseDialog
         * even if backAndCloseListener is never called. This is also the first use of headerView,
         * so the view must contain R.id.header_view.
         */
        init {
            backListener(null)
            closeListener(null)
        }

        /**
         * Shows the back arrow instead of the close action in the header.
         */
        fun showBackInsteadOfClose(value: Boolean = true) {
            headerView.isBackArrowVisible = value
            // When the back arrow is shown, the trailing action is hidden so the header offers
            // only one way out.
            headerView.actionType = if (value) {
                ModalHeaderView.ActionType.NONE
            } else {
                ModalHeaderView.ActionType.CLOSE
            }
        }

        /**
         * Use this to set the header's title from a text resource.
         */
        fun title(titleRes: Int) {
            headerView.title = StringResource.Resource(titleRes)
        }

        /**
         * Use this to set the header's title from a string.
         */
        fun title(title: String) {
            headerView.title = StringResource.String(title)
        }

        /**
         * Open the container with the given fragment as a child.
         */
        fun child(fragment: Fragment) : ModalContainerBuilder {
            // Targets R.id.content_view in the given view's hierarchy. Each call replaces the
            // previous child. commit() only schedules the transaction, so the child is not
            // attached when this returns.
            childFragmentManager.beginTransaction()
                .replace(R.id.content_view, fragment)
                .commit()
            return this
        }

        /**
         * Handles a press on the back or close button, asking [listener] first if given and then
         * [onCloseDialog] before dismissing the dialog.
         */
        internal fun handleCancellation(listener: (((Boolean) -> Unit) -> Unit)?) {
            // The caller's listener decides first. If it reports false, nothing happens. If it
            // reports true, onCloseDialog still has to agree before dismiss runs. With no
            // listener, only onCloseDialog decides. Either callback may answer later rather than
            // right away.
            if (listener != null) {
                listener { confirm ->
                    if (confirm) {
                        onCloseDialog {
                            if (it) {
                                dismiss()
                            }
                        }
                    }
                }
            } else {
                onCloseDialog {
                    if (it) {
                        dismiss()
                    }
                }
            }
        }

        /**
         * Registers a new listener to the back button.
         */
        private fun backListener(listener: (((Boolean) -> Unit) -> Unit)?) {
            headerView.setOnBackClickListener {
                handleCancellation(listener)
            }
        }

        /**
         * Registers a new listener to the close button.
         */
        private fun closeListener(listener: (((Boolean) -> Unit) -> Unit)?) {
            headerView.setOnCloseClickListener {
                handleCancellation(listener)
            }
        }

        /**
         * Registers the same listener for both, the back and close button.
         */
        fun backAndCloseListener(listener: (((Boolean) -> Unit) -> Unit)?) {
            backListener(listener)
            closeListener(listener)
        }
    }

    // region Variables

    /**
     * Indicator that the fragment is being destroyed.
     */
    private var isBeingDestroyed = false

    /**
     * The fragment lifecycle listener, set by [createLifecycleListener].
     *
     * The accessors below read from it and fail if it has not been created yet.
     */
    private lateinit var lifecycleListener: LifecycleListener<VM, B>

    // endregion

    // region Initialization

    /**
     * Creates a new plain base fragment, constructed using [dialogSize] to define the dialog's
     * general size and look & feel.
     */
    constructor(dialogSize: DialogSize, defaultDialogStyle: Int = R.style.AppTheme_DialogFragment) : this(Options.Default(dialogSize, defaultDialogStyle))

    // endregion

    // region Accessors & Helpers

    /**
     * Returns the fragment's binding.
     */
    protected val binding get() = lifecycleListener.binding

    /**
     * Returns the fragment's view model.
     */
    val viewModel get() = lifecycleListener.viewModel

    /**
     * Returns the view model handling the pager view.
     */
    protected val pagerViewModel: PagerViewModel? get() {
        // Null when onCreatePagerViewModel kept its default.
        return lifecycleListener.pagerViewModel
    }

    /**
     * Returns the view model handling the recycler view.
     */
    protected val recyclerViewModel get() = lifecycleListener.recyclerViewModel

    /**
     * Provides access to the global account service, unless not yet set up.
     */
    val accountService get() = lifecycleListener.accountService

    /**
     * Provides access to the global mobile features, unless not yet set up.
     */
    protected val mobileFeatures get() = lifecycleListener.mobileFeatures

    /**
     * Provides access to the global retrofit provider, unless not yet set up.
     */
    protected val retrofitProvider get() = lifecycleListener.retrofitProvider

    /**
     * Helper to access the parent activity, if it's of type [AppCompatActivity]; `null` otherwise.
     */
    protected val supportActivity get() = if (lifecycleActivity is AppCompatActivity) lifecycleActivity as AppCompatActivity else null

    /**
     * Allows subclasses to check if the [viewModel] has already been initialized.
     */
    protected val isViewModelInitialized: Boolean get() {
        // Even this check reads lifecycleListener, so it throws before createLifecycleListener has
        // run.
        return lifecycleListener.isViewModelInitialized
    }

    // endregion

    // region Implementations

    // * Log.RemoteLogSetupCollector interface
    override fun remoteLogSetup(builder: Log.RemoteLogSetupCollector.Builder) {
        builder.domain(fragmentName)
    }

    // * LifecycleListenerCreator interface
    override fun createLifecycleListener(): LifecycleListener<VM, B> {
        // Initial settings for the listener. onSetup later assigns its own values on top.
        fun createSettings(): Fragments.Settings {
            return Fragments.Settings().apply {
                this.loadOnFragmentReadyAllowed = true
                this.loadOnResumeAllowed = false
                this.applyLightBackgroundColor()
            }
        }

        fun createLifecycleDataProvider(fragment: BaseDialogFragment<VM, B>): LifecycleListener.DataProvider<VM> {
            return object : LifecycleListener.DataProvider<VM> {
                override fun isFragmentVisible(): Boolean = fragment.isVisible
            }
        }

        fun createLifecycleHandler(fragment: BaseDialogFragment<VM, B>): LifecycleListener.Handler<VM, B> {
            return object : LifecycleListener.Handler<VM, B>() {
                /**
                 * Function references let the listener call the subclass overrides without knowing
                 * the concrete type.
                 */
                override val onSetupHandler
                    = fragment::onSetup
                override val onAfterSetupHandler
                    = fragment::finalizeSetup
                override val onBindViewHandler
                    = fragment::onBindView
                override val onCreateSharedViewModelsHandler
                    = fragment::onCreateSharedViewModels
                override val onCreateViewModelHandler
                    = fragment::onCreateViewModel
                override val onConfigureViewModelHandler
                    = fragment::onConfigureViewModel
                override val onCreateRecyclerViewModelHandler
                    = fragment::onCreateRecyclerViewModel
                override val onCreatePagerViewModelHandler
                    = fragment::onCreatePagerViewModel
                override val onUpdateHandler
                    = fragment::onUpdate
                override val onFragmentReadyHandler
                    = fragment::onFragmentReady
                override val onNetworkStatusChangedHandler
                    = fragment::onNetworkStatusChanged
                override val onCanLoadDataHandler
                    = fragment::canLoadData
                override val onLoadDataHandler
                    = fragment::onLoadData
            }
        }

        // Create the listener and store it for the accessors above
        this.lifecycleListener = LifecycleListener(
            this,
            createSettings(),
            createLifecycleHandler(this),
            createLifecycleDataProvider(this)
        )

        return lifecycleListener
    }

    // endregion

    // region Lifecycle Overrides

    /**
     * Displays this dialog, styled using the default dialog style of the [options].
     */
    final override fun show(manager: FragmentManager, tag: String?) {
        // setStyle has to run before super.show, because the dialog and its theme are created
        // afterwards. onCreateDialog reads that theme.
        setStyle(STYLE_NORMAL, options.defaultDialogStyle)
        super.show(manager, tag)
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.d(fragmentName) { "onCreateDialog" }
        // Route back presses through onCloseDialog before closing
        val dialog = object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                onCloseDialog {
                    if (it) {
                        super.onBackPressed()
                    }
                }
            }
        }

        return dialog
    }
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // lifecycleListener must already exist here. The lambda hands the listener the default
        // DialogFragment view as a fallback.
        return lifecycleListener.onCreateView(
            inflater, container, savedInstanceState
        ) {
            return@onCreateView super.onCreateView(
                inflater, container, savedInstanceState
            )
        }
    }

    /**
     * Overridden only to make it final, so subclasses cannot hook this step.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Overridden only to make it final, as the annotation states.
     */
    @Deprecated("Deprecated in Java", ReplaceWith("no replacement, we only override to make it final"))
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // The log goes out under the fragmentName domain that remoteLogSetup supplies.
        Log.remote(this).info("displayed")

        // Reapply the selected locale to the activity
        lifecycleActivity?.let {
            // Runs on every resume, so a locale changed while the dialog was away is picked up
            // again.
            LanguageUtils.applyLocaleToActivity(it)
        }
    }

    /**
     * Applies the dialog size from the [options] once the dialog is showing.
     */
    final override fun onStart() {
        super.onStart()

        // Sizing happens here because the dialog's window exists by onStart. The safe calls skip
        // it when there is no dialog or window.
        when (options.dialogSize) {
            DialogSize.FILL_WIDTH_WRAP_HEIGHT -> {
                dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            DialogSize.FILL_WIDTH_FILL_HEIGHT -> {
                dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            DialogSize.DEFAULT -> {
                // Keep the window's default layout
            }
        }
    }

    /**
     * Marks the fragment as being destroyed and posts that the dialog has been dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Set before the dismissal is posted, so this dying instance refuses any load that the
        // notification triggers.
        isBeingDestroyed = true

        // Posted after isBeingDestroyed is set. Dismissal may trigger reloads elsewhere
        // (loadOnDialogDismissAllowed is true by default), and canLoadData on this instance
        // already returns false by then. This throws if createLifecycleListener never ran, because
        // lifecycleListener is lateinit.
        lifecycleListener.notificationCenter.postDialogDismissed(this::class)
    }

    // endregion

    // region Callbacks

    /**
     * Called to setup the fragment right before it is bound and before executing any other
     * initialization process.
     */
    protected open fun onSetup(settings: Fragments.Settings) {
        // These values replace those from createSettings, so they are the defaults subclasses see.
        // An overriding subclass should call super first and then adjust.
        settings.loginRequired = true
        settings.loadOnFragmentReadyAllowed = true
        settings.loadOnResumeAllowed = false
        settings.loadOnDialogDismissAllowed = true
        settings.fragmentMode = BaseFragment.Mode.CHILD

        // Default values that can be adjusted by the fragment
        settings.applyLightBackgroundColor()

        // If an options-wide override is present, apply its changes to the final settings now
        options.onSetup?.invoke(settings)
    }

    /**
     * Loads the data of the [viewModel].
     */
    protected open fun onLoadData(reason: Fragments.ReloadReason) {
        // The reason is ignored, so every permitted reload calls load() again.
        viewModel.load()
    }

    /**
     * Called when asked to close the dialog after detecting either the close or back button have
     * been pressed.
     *
     * By default the dialog is allowed to close right away.
     */
    protected open fun onCloseDialog(confirm: (shouldClose: Boolean) -> Unit) {
        // Answers synchronously. Overrides may answer later, for example after a confirmation
        // prompt, and passing false keeps the dialog open.
        confirm(true)
    }

    // endregion

    // region Customization

    /**
     * Sets up this dialog fragment as a modal-container for the given [view], configured using
     * [builder].
     */
    protected fun setupAsModalContainerFragment(view: View, builder: ModalContainerBuilder.() -> Unit) {
        builder(ModalContainerBuilder(view))
    }

    // endregion

    // region Internal Implementations

    /**
     * Called by the [LifecycleListener] after the setup has been completed.
     *
     * @param backgroundView The view to apply the background color of the [settings] to, or `null`
     * to skip it.
     */
    protected fun finalizeSetup(settings: Fragments.Settings, backgroundView: View?) {
        // The background color is applied only when the selected account has an organization.
        // Without one, or without a context or background view, settings.backgroundColor is
        // ignored.
        accountService.selectedAccount?.organization?.let { organization ->
            Log.v(fragmentName) { "Applying settings for ${organization.name}" }
            context.safeLet(settings.backgroundColor) { context, color ->
                backgroundView?.setBackgroundColor(color.toColor(context))
            }
        }
    }

    /**
     * Makes sure to prevent loading data while the fragment is being destroyed.
     */
    protected fun canLoadData(reason: Fragments.ReloadReason): Boolean {
        // The reason is ignored. Only destruction blocks loading.
        return !isBeingDestroyed // Load allowed unless destroyed
    }

    // endregion

    // region View Overrides

    /**
     * Creates and configures the fragment's binding.
     */
    protected abstract fun onBindView(inflater: LayoutInflater, container: ViewGroup?): B

    /**
     * Called to create any shared view models.
     */
    protected open fun onCreateSharedViewModels() { /* Default implementation */ }

    /**
     * Called to create the fragment's `viewModel`.
     */
    protected abstract fun onCreateViewModel(): VM

    /**
     * Called to apply any final configuration to the `viewModel`.
     */
    protected open fun onConfigureViewModel(viewModel: VM) { /* Default implementation */ }

    /**
     * Called to create a custom recycler viewModel.
     */
    protected open fun onCreateRecyclerViewModel(view: View): RecyclerViewModel? { return null /* Default implementation */ }

    /**
     * Called to create a custom pager viewModel.
     */
    protected open fun onCreatePagerViewModel(view: View, topNavigationView: TopNavigationView?): PagerViewModel? { return null /* Default implementation */ }

    /**
     * Called when the configuration has been updated.
     */
    protected open fun onUpdate(configuration: Fragments.Configuration<VM>) {
        // Default: No implementation
    }

    /**
     * Called once the fragment is ready.
     */
    protected open fun onFragmentReady(configuration: Fragments.Configuration<VM>) {
        // Default: No implementation
    }

    /**
     * Called when the network status has changed. Custom fragments can override this method to
     * handle network status updates.
     */
    protected open fun onNetworkStatusChanged(status: NetworkStatusObserver.Status) {
        // Default: No implementation
    }

    // endregion
}
