/*
 * Loads the selected account's data from several server APIs when the view model loads, saves it
 * to the account, posts badge counts and then decides whether to signal an app update. onLoad
 * first awaits the remote feature config, then starts the API calls together through startAsync
 * and awaits each one through fetch. fetch turns a failed call into null, except a
 * DifferentAccountException, which ends the whole load in the catch block with ERROR. The results
 * are written in one updateAccount chain before the data callback, loadCompleted and COMPLETED are
 * posted, and the client info is checked last. loadingStatus and the three update events are what
 * observers see; logout works apart from the load.
 */
package com.dalmetix.motimate.ui.activities.main

import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.NotificationCenter
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.dependencies.UserPreferences
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.components.push.data.LoudPush
import com.dalmetix.motimate.model.app.ClientInfo
import com.dalmetix.motimate.model.app.FeatureItem
import com.dalmetix.motimate.model.app.OrganizationColors
import com.dalmetix.motimate.networking.api.AppApi
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.ProfileApi
import com.dalmetix.motimate.networking.api.TasksApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.components.MotimateExceptions
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import kotlinx.coroutines.Deferred

class MotimateViewModel(
    internal val retrofitProvider: RetrofitProvider,
    internal val accountService: AccountService,
    private val mobileFeatures: MobileFeatures,
    private val notificationCenter: NotificationCenter,
    private val userPreferences: UserPreferences,
    internal val appInfo: AppInfo
) : BaseViewModel<Void?>() {

    /**
     * Moves from NONE to LOADING and then to COMPLETED or ERROR during onLoad; postValue lets it
     * be set from a background coroutine.
     */
    val loadingStatus = MutableLiveData<LoadingStatus>(LoadingStatus.NONE)

    /**
     * parseClientInfo posts to at most one of these three per load, and to none when the client
     * info call failed.
     */
    val requiredUpdate = LiveEvent<ClientInfo>()
    val recommendedUpdate = LiveEvent<ClientInfo>()
    val noUpdate = LiveEvent<Void?>()

    val organizationColors = mutableStateOf<OrganizationColors?>(null)

    override suspend fun onLoad(data: (Void?) -> Unit, error: (Throwable) -> Unit) {
        loadingStatus.postValue(LoadingStatus.LOADING)
        try {
            fetchFirebaseRemoteConfig()

            val appApi: AppApi = retrofitProvider.apiProvider().appApi()
            val oneAppApi: OneAppApi = retrofitProvider.apiProvider().oneAppApi()
            val tasksApi: TasksApi = retrofitProvider.apiProvider().tasksApi()
            val profileApi: ProfileApi = retrofitProvider.apiProvider().profileApi()

            // Organization and user profile are requested only when the account already has one;
            // otherwise the deferred is null and fetch yields null without a call.
            val organizationDeferred = if (accountService.selectedAccount?.organization != null)
                startAsync { organizationCall(appApi) } else null
            val userProfileDeferred = if (accountService.selectedAccount?.userProfile != null)
                startAsync { profileApi.userProfile() } else null
            val permissionsAsync = startAsync { appApi.permissions() }
            val clientInfoAsync = startAsync { appApi.clientInfo() }
            val serverFeaturesAsync = startAsync { oneAppApi.featureFlags() }
            val settingsAsync = startAsync { oneAppApi.settings() }
            val tasksAsync = startAsync { tasksApi.countTasks() }
            // The allowed push types come from the server features stored on the account before
            // this load replaces them.
            val allowedPushTypes = LoudPush.Type.allowed(accountService.selectedAccount?.serverFeatures)
            val notificationsAsync = startAsync { oneAppApi.notificationsCount(allowedPushTypes) }

            // The calls run concurrently and are only awaited here one after another, so the total
            // wait is roughly the slowest call, not their sum.
            val organization = organizationDeferred.fetch { "Failed to fetch organization" }
            val userProfile = userProfileDeferred.fetch { "Failed to fetch user profile" }
            val permissions = permissionsAsync.fetch { "Failed to fetch permissions" }
            val serverFeatures = serverFeaturesAsync.fetch { "Failed to fetch server features" }
            val clientInfo = clientInfoAsync.fetch { "Failed to fetch client info" }
            val settingsWrapper = settingsAsync.fetch { "Failed to fetch settings" }
            val tasksAccountProperties = tasksAsync.fetch { "Failed to fetch task count" }
            val notificationCount = notificationsAsync.fetch { "Failed to fetch notification count" }

            // Dynamic features are loaded unless the server explicitly disabled them
            val featureItemsDeferred = if (accountService.selectedAccount?.serverFeatures?.dynamicFeatures?.value == false) null
            else startAsync { appApi.featureList() }
            val featureItems = featureItemsDeferred.fetch { "Failed to fetch feature items" }

            // Values from failed calls reach the builder as null, and the feature list is narrowed
            // by filteredFeatureItems before saving.
            accountService.updateAccount()
                .organization(organization)
                .userProfile(userProfile)
                .serverFeatures(serverFeatures)
                .featureItems(featureItems.filteredFeatureItems())
                .settings(settingsWrapper?.settings)
                .permissions(permissions)
                .apply()

            // The task badge is posted only when the count call succeeded.
            tasksAccountProperties?.run {
                notificationCenter.postTaskBadgeCountChange(this)
            }

            notificationCount?.run {
                notificationCenter.postNotificationsBadgeCountChange(count)
            }

            // The load is reported done before the update check, so update events always follow
            // loadCompleted and COMPLETED.
            data(null)
            loadCompleted.postCall()
            loadingStatus.postValue(LoadingStatus.COMPLETED)

            clientInfo?.let { parseClientInfo(it) }

        } catch (throwable: Throwable) {
            error(throwable)
            loadingStatus.postValue(LoadingStatus.ERROR)
        }
    }

    /**
     * Revokes the account's token. completion gets null on success or the thrown error on failure,
     * on the main thread.
     */
    fun logout(account: AccountData, completion: ((Throwable?) -> Unit)? = null) {
        onBackground {
            revokeAndNotify(account, completion)
        }
    }

    /* PRIVATE METHODS AND HELPERS */

    // Awaits the call; failures other than an account switch are logged and yield null
    private suspend fun <T> Deferred<T>?.fetch(errorText: () -> String): T? {
        // A null receiver means the call was never started, which counts as no data.
        if (this == null) return null
        return try {
            await()
        } catch (diffAccountEx: MotimateExceptions.DifferentAccountException) {
            throw diffAccountEx
        } catch (throwable: Throwable) {
            Log.w(TAG, throwable) { "${errorText()}: ${throwable.message}" }
            null
        }
    }

    private suspend fun fetchFirebaseRemoteConfig() {
        // The completion callback ignores its argument and posts the update notification on each
        // call.
        mobileFeatures.fetchFromServer(appContext) { _ ->
            notificationCenter.postMobileFeaturesUpdated(mobileFeatures)
        }
    }

    private fun List<FeatureItem>?.filteredFeatureItems(): List<FeatureItem>? {
        // Keeps only items whose id has just digits, so "42" stays and "a42" is dropped.
        return this?.filter { TextUtils.isDigitsOnly(it.id) }
    }

    private fun parseClientInfo(clientInfo: ClientInfo) {
        // A required update wins over a recommended one, since the cases are tested in this order.
        when {
            clientInfo.updateInfo.updateRequired -> {
                Log.d(TAG) { "Update required: ${clientInfo.updateInfo}" }
                notifyAboutRequiredUpdate(clientInfo)
            }
            clientInfo.updateInfo.updateRecommended -> {
                Log.d(TAG) { "Update recommended: ${clientInfo.updateInfo}" }
                // A stored zero means no recommended update was signalled yet; otherwise it is
                // signalled again only after the throttle period.
                with(userPreferences.lastRecommendedUpdateNotificationTime.value) {
                    if (this == 0L) {
                        notifyAboutRecommendedUpdate(clientInfo)
                    } else {
                        // With the last signal at time t and now t + 30000, elapsed is 30000,
                        // below 60000, so only a log line is written.
                        val elapsed = System.currentTimeMillis() - this
                        if (elapsed >= RECOMMENDED_UPDATE_NOTIFICATION_MILLISECONDS) {
                            notifyAboutRecommendedUpdate(clientInfo)
                        } else {
                            Log.v(TAG) { "Recommended update already notified $elapsed ms ago" }
                        }
                    }
                }
            }
            else -> {
                Log.d(TAG) { "No update available" }
                noUpdate.postCall()
            }
        }
    }

    private fun notifyAboutRequiredUpdate(clientInfo: ClientInfo) {
        Log.v(TAG) { "Notifying about required update" }
        requiredUpdate.postValue(clientInfo)
    }

    private fun notifyAboutRecommendedUpdate(clientInfo: ClientInfo) {
        Log.v(TAG) { "Notifying about recommended update" }
        recommendedUpdate.postValue(clientInfo)
        // Saving the time after posting makes loads within the next minute skip the recommended
        // prompt.
        userPreferences.lastRecommendedUpdateNotificationTime.value = System.currentTimeMillis()
    }

    companion object {
        private const val TAG = "MotimateViewModel"
        /**
         * 60 × 1000 = 60000 ms, one minute between recommended update signals.
         */
        private const val RECOMMENDED_UPDATE_NOTIFICATION_MILLISECONDS = 60 * 1000L
    }

}
