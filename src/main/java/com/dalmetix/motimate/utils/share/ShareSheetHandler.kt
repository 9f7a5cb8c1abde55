/*
 * Routes incoming share intents through a destination chooser dialog to a wall-post or task
 * composer, and turns the two share activity aliases on or off from account feature flags.
 * Injection at construction supplies the account service, which triggers a first alias update and
 * registers for feature changes, and the navigation service, whose controller changes re-dispatch
 * parked share data. A share that arrives before the nav controller is ready waits in
 * destinationData. A chosen destination waits in pendingDispatchData until processPendingDispatch
 * runs, either at once or later when the callback takes over account selection.
 */
package com.dalmetix.motimate.utils.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.extensions.currentFragment
import com.dalmetix.motimate.extensions.mainNavGraphHandler
import com.dalmetix.motimate.model.oneapp.ServerFeatures
import com.dalmetix.motimate.ui.activities.main.helpers.MainNavGraphHandler
import com.dalmetix.motimate.ui.dispatch.pulse.NewWallPostDispatcher
import com.dalmetix.motimate.ui.dispatch.tasks.NewTaskDispatcher
import com.dalmetix.motimate.utils.onMainAfterLoad
import com.dalmetix.motimate.utils.share.DestinationChooserViewModel.ShareType

class ShareSheetHandler(private val callback: Callback) : AccountServiceConsumer,
    AccountService.FeatureFlagsEventsObserver, MainNavigationConsumer,
    MainNavigation.ObjectsObserver {

    interface Callback {
        fun onShareHandlerProvideActivity() : FragmentActivity
        /**
         * A false result makes the handler dispatch the pending share immediately; on true the
         * pending data stays until processPendingDispatch is called later.
         */
        fun onShareHandlerSelectAccount(account: AccountData?) : Boolean
    }

    /**
     * Asked from the callback on every access, so it always reflects whatever activity the
     * callback returns at that moment.
     */
    private val activity : FragmentActivity
        get() = callback.onShareHandlerProvideActivity()

    private val navigationHandler : MainNavGraphHandler?
        get() = activity.mainNavGraphHandler()

    data class DispatchData(val destinationType: ShareType, val content: DestinationData.Content?)

    companion object {
        private const val SHARE_ALIAS_NAME = "com.dalmetix.motimate.MotimateActivityAlias"
        private const val SHARE_TASKS_ALIAS_NAME = "com.dalmetix.motimate.MotimateActivityTasksAlias"

        private fun enableComponent(handler: ShareSheetHandler, name: ComponentName, enabled: Boolean) {
            val state = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            handler.activity.packageManager.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP)
        }

        // True when there is no content or no final URIs, or when every URI's MIME type is unknown
        // or starts with "image"; one image plus one PDF gives false.
        private fun shareToTasksAllowed(context: Context, data: DestinationData) : Boolean {
            return data.content?.getFinalUris()?.all { uri ->
                val mimeType = context.contentResolver.getType(uri)
                mimeType == null || mimeType.startsWith("image")
        } ?: true
        }
    }

    /**
     * Set by consumeAccountService; updateShareSheetStatus and dispatch throw if they run before
     * that injection.
     */
    private lateinit var accountService : AccountService

    /**
     * Share data parked until the nav controller is ready; it is dispatched again on every
     * controller change until clear() resets it.
     */
    private var destinationData : DestinationData? = null
    /**
     * Destination and content picked in the chooser, consumed and cleared by
     * processPendingDispatch.
     */
    private var pendingDispatchData : DispatchData? = null

    init { DependencyInjector.inject(this) }

    override fun consumeAccountService(service: AccountService) {
        accountService = service
        onAccountServerFeaturesChanged(service.selectedAccount?.serverFeatures)
        service.registerObserver(this)
    }

    override fun consumeMainNavigation(navigation: MainNavigation) {
        navigation.registerObserver(this)
    }

    /**
     * The alias update is deferred through onMainAfterLoad rather than run inline.
     */
    override fun onAccountServerFeaturesChanged(serverFeatures: ServerFeatures?) { onMainAfterLoad { updateShareSheetStatus() } }

    override fun onMainNavigationControllerChanged(controller: NavController) { dispatch(destinationData) }

    fun handle(intent: Intent?) : Boolean {
        if (intent == null) return false

        // Final URIs are resolved against the activity here, so both the immediate and the
        // deferred dispatch see them.
        val data = DestinationData.from(intent)?.apply {
            content?.setFinalUris(activity)
        }

        if ((data?.isShare == true)) {
            navigationHandler?.let {
                if (it.isNavControllerReady) {
                    dispatch(data)
                    return true
                }
            }
            // Only share intents are parked; the method still returns false, since nothing was
            // shown yet.
            destinationData = data
        }

        return false
    }

    fun clear() {
        destinationData = null
        pendingDispatchData = null
    }

    fun updateShareSheetStatus() {
        val isShareToWallEnabled = accountService.accounts.any { account -> account.serverFeatures?.wall?.value == true }
        val isShareToTasksEnabled = accountService.accounts.any { account -> account.serverFeatures?.tasks?.value == true }
        val shareToWallAlias = ComponentName(activity.packageName, SHARE_ALIAS_NAME)
        val shareToTasksAlias = ComponentName(activity.packageName, SHARE_TASKS_ALIAS_NAME)
        enableComponent(this, shareToWallAlias, isShareToWallEnabled)
        // The tasks alias is enabled only when no account has the wall feature, so the two aliases
        // are never both enabled; with wall on one account and tasks on another, only the wall
        // alias stays on.
        enableComponent(this, shareToTasksAlias, isShareToTasksEnabled && !isShareToWallEnabled)
    }

    fun processPendingDispatch() {
        // Null pending data falls into the empty else branch, yet the pending data is still
        // cleared below.
        when (pendingDispatchData?.destinationType) {
            ShareType.WALL -> NewWallPostDispatcher(activity.currentFragment())
                .text(pendingDispatchData?.content?.text).attachments(pendingDispatchData?.content?.getFinalUris()).dispatch()
            ShareType.TASKS -> NewTaskDispatcher(activity.currentFragment())
                .text(pendingDispatchData?.content?.text).attachments(pendingDispatchData?.content?.getFinalUris()).dispatch()
            else -> { }
        }
        // Cleared after dispatching so a repeated call cannot open the composer a second time.
        pendingDispatchData = null
    }

    private fun dispatch(data: DestinationData?) {
        // Null when a controller change arrives with no parked share data.
        data ?: return
        val isTasksAllowed = shareToTasksAllowed(activity, data)
        val isTasksEnabled = accountService.accounts.any { account -> account.serverFeatures?.wall?.value == true }
        DestinationChooserDialogFragment.create(activity.supportFragmentManager)
            .tasksAllowed(isTasksAllowed)
            .hasAttachmentsError(!isTasksAllowed && !isTasksEnabled)
            .onPublish { account, type ->
                type?.let {
                    pendingDispatchData = DispatchData(it, data.content)
                    if (!callback.onShareHandlerSelectAccount(account)) processPendingDispatch()
                }
            }
            .onCancel { activity.finish() }
            .show()
    }

}
