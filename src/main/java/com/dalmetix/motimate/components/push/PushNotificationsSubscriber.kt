/*
 * Registers this device's push token with the backend for the app's logged-in accounts, and
 * retries on a timer until a submit succeeds or a precondition stops it. registerDeviceToken
 * decides whether to start an attempt. Each attempt runs as a background job that checks login
 * state and the API provider, takes the token from the caller or Firebase, refreshes profiles,
 * then posts the token with the logged-in accounts' sids. A failed attempt arms a one-shot Timer
 * that starts the next attempt with the same inputs. registerJob and registerTimer are the shared
 * state that marks an attempt in progress, and cleanupSubscriptionJobs clears both.
 */
package com.dalmetix.motimate.components.push

import com.google.firebase.messaging.FirebaseMessaging
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.ApiProvider
import com.dalmetix.motimate.components.dependencies.AppInfo
import com.dalmetix.motimate.components.dependencies.AppInfoConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.MobileFeaturesConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitConsumer
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.model.oneapp.DeviceTokens
import com.dalmetix.motimate.model.utils.UserProfileTag
import com.dalmetix.motimate.networking.api.ProfileApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onBackground
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * logDomain is passed to every Log call made here, so all messages of one instance share that
 * domain.
 */
class PushNotificationsSubscriber(private val logDomain: String): AccountServiceConsumer, MobileFeaturesConsumer, RetrofitConsumer, AppInfoConsumer {

    init {
        DependencyInjector.inject(this)
    }

    /**
     * The four dependencies stay null until the matching consume method sets them; every use reads
     * them with safe calls, so a missing one acts like no accounts, no features, no provider or no
     * debug flag.
     */
    private var accountService: AccountService? = null
    private var mobileFeatures: MobileFeatures? = null
    private var retrofitProvider: RetrofitProvider? = null
    private var appInfo: AppInfo? = null
    @Volatile private var registerTimer: Timer? = null
    @Volatile private var registerJob: Job? = null
    /**
     * Counts attempts since the last successful submit: incremented as each job starts, reset to 0
     * only after a successful submit, and reported in every log through pushData.
     */
    private var registrationAttempt = 0

    /**
     * Retry delay in milliseconds, as Timer.schedule reads it: the feature value when
     * mobileFeatures and its value are present, otherwise 30 seconds, which is 30000.
     */
    private val rescheduleInterval
        get() = mobileFeatures?.pushTokenRegistrationRepeatInterval?.value?.toLong() ?:
            TimeUnit.SECONDS.toMillis(30)

    override fun consumeAccountService(service: AccountService) { this.accountService = service }
    override fun consumeMobileFeatures(features: MobileFeatures) { this.mobileFeatures = features }
    override fun consumeRetrofitProvider(provider: RetrofitProvider) { this.retrofitProvider = provider }
    override fun consumeAppInfo(info: AppInfo) { this.appInfo = info }

    //Registers the device token with the backend for the logged-in accounts.
    //A failed attempt is retried on a timer; only one attempt (job or timer) runs at a time.
    fun registerDeviceToken(token: String?) {

        //a token handed in by the caller always starts a new attempt
        fun isUpdateRequired(token: String?) = token != null

        // Profile ids of all stored accounts, logged in or not, used only for logging; null when
        // no account service is set.
        val userIDs = accountService?.accounts?.mapNotNull { it.userProfile?.id }

        Log.remoteIfAllowed(logDomain)?.info("subscribing: registering device token to backend") {
            // Offset 1 reports the number the next job will use, since registrationAttempt is
            // incremented only inside the job; with the counter at 2 this logs 3.
            pushData(userIDs, token, registrationAttemptOffset = 1)
            stackTrace()
        }
        when {
            // A null token while a job is active or a retry timer is pending is ignored, so
            // repeated calls do not restart a running attempt.
            isUpdateRequired(token) || !isSubscriptionAttemptInProgress() -> {
                startNextDeviceTokenRegistrationAttempt(token, userIDs)
            }
            else -> {
                Log.remoteIfAllowed(logDomain)?.debug("subscribing: device token registration already in progress, ignoring") {
                    pushData(userIDs, token, registrationAttemptOffset = 1)
                    key("is_update_required", isUpdateRequired(token))
                    // These two flags show which in-progress marker caused the skip.
                    key("is_subscription_job_running", registerJob != null)
                    key("is_subscription_timer_running", registerTimer != null)
                }
            }
        }
    }

    /**
     * Requests one account's profile and does not use the result; any failure is logged and
     * swallowed, so one bad profile neither stops the other fetches nor fails the registration.
     * Accounts without a profile are skipped.
     */
    internal suspend fun startNextDeviceTokenRegistrationAttemptFetchProfile(api: ProfileApi, data: AccountData) {
        data.userProfile?.let { profile ->
            try {
                Log.d(logDomain) { "subscribing: fetching profile ${profile.id}" }
                api.userProfile(UserProfileTag(profile.id))
            } catch (throwable: Throwable) {
                Log.remote(logDomain).error("subscribing: error fetching profile") {
                    key("profile_fetch_data") {
                        key("id", profile.id)
                        key("error", throwable.message ?: "<<none>>")
                    }
                    stackTrace()
                }
            }
        }
    }

    /**
     * Cancels any running job or pending timer, then launches a background job for one attempt.
     * Success resets the counter. A missing token, a submit error, or a missing provider while an
     * account is selected reschedules. Logged out, a missing provider with no selected account, or
     * any other exception stops retrying.
     */
    private fun startNextDeviceTokenRegistrationAttempt(token: String?, userIDs: List<Long>?) {

        // Fetches the profiles one after another; Unconfined starts them on the current thread
        // until their first suspension.
        suspend fun fetchProfiles(provider: ApiProvider) {
            val api = provider.profileApi()
            val accounts = accountService?.accounts
                ?.filter { it.isLoggedIn && it.userProfile != null } ?: emptyList()
            withContext(Dispatchers.Unconfined) {
                accounts.forEach { startNextDeviceTokenRegistrationAttemptFetchProfile(api, it) }
            }
        }

        // When this is called from the retry timer, registerTimer is already null, so only a
        // still-active job is cancelled here.
        if (isSubscriptionAttemptInProgress()) {
            Log.remoteIfAllowed(logDomain)?.debug("subscribing: cancelling device token registration attempt $registrationAttempt") {
                pushData(userIDs, token)
            }
            cleanupSubscriptionJobs()
        }
        // The returned job is stored so later calls can see it and cancel it.
        registerJob = onBackground {
            try {
                // Counted before any precondition, so skipped and failed attempts are numbered
                // too.
                registrationAttempt++
                Log.remoteIfAllowed(logDomain)?.debug("subscribing: starting device token registration attempt $registrationAttempt") {
                    pushData(userIDs, token)
                }
                //pre-conditions
                if (isUserLoggedIn()) {
                    Log.remoteIfAllowed(logDomain)?.verbose("subscribing: establishing API provider") {
                        pushData(userIDs, token)
                    }
                    val apiProvider = retrofitProvider?.existingApiProvider()
                    if (apiProvider != null) {
                        Log.remoteIfAllowed(logDomain)?.verbose("subscribing: establishing device token") {
                            pushData(userIDs, token)
                        }
                        // Resolves to the caller's token or Firebase's. Null leads to the run
                        // branch, which retries with the original token, so a caller that gave
                        // none has Firebase asked again.
                        fetchDeviceTokenFromFirebase(token, userIDs)?.also { fetchedToken ->
                            Log.remoteIfAllowed(logDomain)?.debug("subscribing: submitting device token data") {
                                pushData(userIDs, fetchedToken, token)
                            }
                            // The raw token reaches the local log only when appInfo reports debug;
                            // remote logs carry only whether a token exists.
                            if (appInfo?.isDebug ?: false) Log.d(logDomain) { "token = $fetchedToken" }
                            try {
                                val api = apiProvider.authApi()
                                // Profiles are fetched before the sids are read below, and profile
                                // errors never reach the submit catch, since each fetch catches
                                // its own.
                                fetchProfiles(apiProvider)
                                //only logged-in accounts are subscribed
                                val userAccountsSIDs =
                                    accountService?.accounts
                                        ?.filter { it.isLoggedIn }
                                        ?.mapNotNull { it.userProfile?.sid } ?: listOf()
                                // For example, two logged-in accounts with sids and one logged-out
                                // account yield DeviceTokens holding the token and those two sids.
                                val deviceTokens = DeviceTokens(fetchedToken, userAccountsSIDs)
                                // Any error from the submit lands in the catch below and triggers
                                // a retry.
                                withContext(Dispatchers.Default) {
                                    api.deviceTokens(deviceTokens)
                                }
                                Log.remoteIfAllowed(logDomain)?.debug("subscribing: device token data submitted") {
                                    pushData(userIDs, fetchedToken, token)
                                }
                                // This cancels registerJob, which is the job running this code.
                                // The statements after it still run because none of them suspends,
                                // and the cancelled job no longer counts as in progress.
                                cleanupSubscriptionJobs()
                                registrationAttempt = 0
                                Log.remote(logDomain).info("subscribe success") {
                                    pushData(userIDs, fetchedToken, token)
                                }
                            } catch (submitException: Throwable) {
                                // Cancellation from a newer attempt is rethrown so it is not taken
                                // for a submit error and rescheduled; the outer catch logs it and
                                // stops.
                                if (submitException is CancellationException) throw submitException
                                Log.remoteIfAllowed(logDomain)?.warn("subscribe failed: device token submit error, rescheduling") {
                                    pushData(userIDs, fetchedToken, token)
                                    throwable(submitException)
                                }
                                // The retry gets fetchedToken rather than the caller's token, so
                                // the next attempt skips Firebase.
                                rescheduleDeviceTokenRegistrationAttempt(fetchedToken, userIDs)
                            }
                        } ?: run {
                            Log.remote(logDomain).warn("subscribe ignored: device token not available, rescheduling") {
                                pushData(userIDs, token)
                            }
                            // Clearing before rescheduling cancels any older timer, so it is not
                            // left pending beside the new one.
                            cleanupSubscriptionJobs()
                            rescheduleDeviceTokenRegistrationAttempt(token, userIDs)
                        }
                    } else {
                        Log.remote(logDomain)
                            .warn("subscribe ignored: API provider not available") {
                                pushData(userIDs, token)
                            }
                        // With no reschedule after this, the subscriber stays idle until
                        // registerDeviceToken is called again.
                        cleanupSubscriptionJobs()
                        //retry only while an account is selected
                        if (accountService?.selectedAccount != null) {
                            rescheduleDeviceTokenRegistrationAttempt(token, userIDs)
                        }
                    }
                } else {
                    Log.remote(logDomain)
                        .warn("subscribe ignored: user is logged out") {
                            pushData(userIDs, token)
                        }
                    // Being logged out ends this attempt: nothing is rescheduled.
                    cleanupSubscriptionJobs()
                }
            } catch (exception: Throwable) {
                // Any other failure, including a cancellation rethrown above, ends here and is
                // only logged, without a retry.
                Log.remote(logDomain)
                    .warn("subscribe failed: device token registration not possible at this point") {
                        pushData(userIDs, token)
                        throwable(exception)
                    }
            }
        }
    }

    /**
     * Starts a dedicated java.util.Timer that fires once after rescheduleInterval, for example
     * 30000 ms when no feature value is set, and replaces the stored timer reference.
     */
    private fun rescheduleDeviceTokenRegistrationAttempt(token: String?, userIDs: List<Long>?) {
        Log.remoteIfAllowed(logDomain)?.debug("subscribing: rescheduling device token registration") {
            pushData(userIDs, token)
        }
        registerTimer = Timer().apply {
            schedule(object: TimerTask() {
                override fun run() {
                    Log.remoteIfAllowed(logDomain)?.debug("subscribing: reschedule timer completed, attempting again") {
                        pushData(userIDs, token)
                    }
                    // The task is one-shot, so cancelling its own Timer here lets the timer thread
                    // end after this run.
                    this@apply.cancel()
                    // Nulled before starting so the new attempt does not see this spent timer as a
                    // running attempt to cancel.
                    registerTimer = null
                    // Runs on the Timer thread with the same token and ids; the new attempt goes
                    // through all the preconditions again.
                    startNextDeviceTokenRegistrationAttempt(token, userIDs)
                }
            }, rescheduleInterval)
        }
    }

    /**
     * Sets the push flag on every stored account through the update builder, each committed by
     * apply; it does not register or unregister the token. Does nothing without an account
     * service.
     */
    fun enablePushNotifications(enable: Boolean) {
        Log.remoteIfAllowed(logDomain)?.info("subscribe: ${if (enable) "enabling" else "disabling"} push notifications") {
            stackTrace()
        }
        accountService?.also { accountService ->
            accountService.accounts.forEachIndexed { index, _ ->
                accountService.updateAccount(index).pushEnabled(enable).apply()
            }
        }
    }

    /**
     * Turns Firebase's callback-based token task into a suspend call that resumes once, with a
     * token or with null; null tells the caller to reschedule rather than fail.
     */
    private suspend fun fetchDeviceTokenFromFirebase(token: String?, userIDs: List<Long>?): String? =
        suspendCancellableCoroutine { cont ->
            //first, resolve which token actually needs to be registered
            if (token != null) {
                Log.remoteIfAllowed(logDomain)?.debug("subscribing: using device token from caller") {
                    pushData(userIDs, token)
                }
                // A caller token is used as is, without contacting Firebase.
                cont.resume(token)
            } else {
                try {
                    Log.remoteIfAllowed(logDomain)?.debug("subscribing: fetching token from Firebase") {
                        pushData(userIDs, token)
                    }
                    // The listener runs when the task completes, whether it succeeded or failed;
                    // the coroutine stays suspended until then.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener {
                        try {
                            Log.remoteIfAllowed(logDomain)?.verbose("subscribing: device token fetched") {
                                pushData(userIDs, token)
                            }
                            // Task.getResult throws when the task failed, which sends that case to
                            // the catch below instead of resuming with a value.
                            cont.resume(it.result)
                        } catch (exception: Throwable) {
                            //the token could not be read; a new one is expected through onNewToken
                            Log.remote(logDomain).warn("subscribe ignored: failed reading device token, waiting for onNewToken") {
                                pushData(userIDs, token)
                                throwable(exception)
                            }
                            cont.resume(null)
                        }
                    }
                } catch (exception: Throwable) {
                    //no token from the caller and no way to read one from Firebase
                    Log.remote(logDomain).warn("subscribe ignored: failed registering token completion listener") {
                        pushData(userIDs, token)
                        throwable(exception)
                    }
                    // Resuming with null makes the attempt take the token-unavailable path and
                    // reschedule.
                    cont.resume(null)
                }
            }
        }

    private fun cleanupSubscriptionJobs() {
        // The also block runs even when the field is already null, so both fields end null after
        // each call.
        registerJob?.cancel().also { registerJob = null }
        registerTimer?.cancel().also { registerTimer = null }
    }

    private fun isUserLoggedIn(): Boolean =
        accountService?.hasLoggedInAccount ?: false

    /**
     * A finished or cancelled job that is still stored counts as not in progress; a stored timer
     * counts until it fires or is cancelled.
     */
    private fun isSubscriptionAttemptInProgress() =
        registerTimer != null || registerJob?.isActive == true

    /**
     * Declared inside the class so every message carries the current attempt number and retry
     * interval. originalToken is the caller's token and token the one being subscribed: a null
     * caller token with a Firebase token logs token_received false and token_subscribed true.
     */
    internal fun Log.RemoteMessageBuilder.pushData(
        userIDs: List<Long>? = null,
        token: String? = null,
        originalToken: String? = null,
        registrationAttemptOffset: Int = 0
    ) {
        key("push_subscribe_data") {
            key("registration_attempt", registrationAttempt + registrationAttemptOffset)
            key("reschedule_interval", rescheduleInterval)
            key("device_token") {
                key("token_received", originalToken != null)
                key("token_subscribed", token != null)
            }
            key("user_accounts") {
                key("ids", userIDs?.joinToString(" - ") ?: "<<none>>")
            }
        }
    }
}
