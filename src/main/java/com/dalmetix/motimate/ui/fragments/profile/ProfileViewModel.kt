/*
 * Loads the selected account's organization, user profile and settings at the same time, keeps
 * them in fields, pushes them to the account service and turns them into recycler rows. Avatar
 * changes reuse that state in two steps. An image is first uploaded through the CloudService built
 * during loading, and its URL is then written through the settings update path. That path sends
 * the settings, fetches the profile again, updates the account service and rebuilds the rows.
 * onLoad must succeed before any avatar method runs, because they read the lateinit fields it
 * assigns.
 */
package com.dalmetix.motimate.ui.fragments.profile

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.MobileFeatures
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.model.settings.Settings
import com.dalmetix.motimate.networking.api.AppApi
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.networking.api.ProfileApi
import com.dalmetix.motimate.networking.media.CloudService
import com.dalmetix.motimate.ui.fragments.profile.models.UserInfoModel
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.TitleValueModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

//
// Retrieve user profile
//
class ProfileViewModel(
        private val retrofit: RetrofitProvider,
        private val accountService: AccountService,
        private val mobileFeatures: MobileFeatures) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    /**
     * These fields are assigned by onLoad, and settings and userProfile are assigned again by
     * updateSettings; reading any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var organization: Organization
    private lateinit var userProfile: AuthenticatedUserProfile
    private lateinit var settings: Settings
    private lateinit var cloudUpload: CloudService

    // data/state
    val user = MutableLiveData<AuthenticatedUserProfile>()
    /**
     * Fires once per avatar tap on the user info row, carrying that row's model.
     */
    val avatarUrlSelected: LiveEvent<UserInfoModel> = LiveEvent()

    // API
    internal val api: ProfileApi = retrofit.apiProvider().profileApi()
    private val appApi: AppApi = retrofit.apiProvider().appApi()
    internal val oneAppApi: OneAppApi = retrofit.apiProvider().oneAppApi()

    /**
     * Reads userProfile, so it throws until onLoad has assigned it.
     */
    val isAvatarImageAssigned get() = userProfile.avatarUrl != null
    override suspend fun onLoad(onData: (List<RecyclerAdapter.Model>?) -> Unit, onError: (Throwable) -> Unit) {
        // When there is no selected account or it has no organization, neither onData nor onError
        // is called and the loading state is left as is.
        accountService.selectedAccount?.organization?.let { organizationSummary ->
            try {
                // All three requests start before any await, so they run at the same time; the
                // first failure to surface while awaiting goes to the catch block.
                val orgDeferred = startAsync { appApi.organization(organizationSummary.identifierName) }
                val userDeferred = startAsync { api.userProfile() }
                val settingsDeferred = startAsync { oneAppApi.settings() }
                organization = orgDeferred.await()
                userProfile = userDeferred.await()
                settings = settingsDeferred.await().settings
                // The uploader is rebuilt on each load so it uses the organization that was just
                // fetched.
                cloudUpload = CloudService(mobileFeatures, retrofit, organization)

                // Update account service.
                accountService.updateAccount()
                        .organization(organization)
                        .userProfile(userProfile)
                        .settings(settings)
                        .apply()
                // postValue lets observers get the profile on the main thread whatever thread this
                // runs on.
                user.postValue(userProfile)
                onData(createModels())

            } catch (t: Throwable) {
                onError(t)
            }
        }
    }

    /**
     * The uploaded file's URL is passed to updateAvatarImageOnServer, and completion is called
     * from there or from the failure branches below.
     */
    fun updateUserAvatarImage(uri: Uri, completion: ((Throwable?) -> Unit)? = null) {
        Log.d(TAG) { "Updating user avatar image" }
        onLoading()
        cloudUpload.builder(appContext)
                .images(uri)
                .listener(object : CloudService.Listener {
                    override fun onUploadSuccess(results: CloudService.Results) {
                        Log.d(TAG) { "Upload completed, refreshing data" }
                        val mediaInfo = results.mediaInfo(uri)
                        // A missing media entry for this uri, or one without a URL, is treated as
                        // a failed upload.
                        if (mediaInfo?.url == null) {
                            val error = IllegalStateException("Upload results contain no media info for the image")
                            onError(error)
                            completion?.invoke(error)
                            return
                        }
                        updateAvatarImageOnServer(mediaInfo.url.toString(), completion)
                    }

                    override fun onUploadFailure(error: Throwable) {
                        Log.w(TAG) { "Upload failed $error" }
                        onError(error)
                        completion?.invoke(error)
                    }

                    override fun onUploadProgress(step: Int, stepPercentage: Int, steps: Int, overallPercentage: Int) {
                        Log.v(TAG) { "Upload progress %$overallPercentage" }
                    }

                }).upload()
    }

    /**
     * A null URL sends the avatar reset through the same settings path as an upload.
     */
    fun resetUserAvatarImage(completion: ((Throwable?) -> Unit)? = null) {
        Log.d(TAG) { "Resetting user avatar image" }
        updateAvatarImageOnServer(null, completion)
    }

    /**
     * handledBy always returns true, so rows are rebuilt after success or failure, and completion
     * gets null or the error.
     */
    private fun updateAvatarImageOnServer(url: String?, completion: ((Throwable?) -> Unit)? = null) {
        updateSettings({
            it.avatarUrl(url)
        }, {
            completion?.invoke(it)
            true
        })
    }

    internal fun onUserInfoModelAvatarUrlClicked(userInfoModel: UserInfoModel) {
        avatarUrlSelected.notify(userInfoModel)
    }

    /**
     * usingBuilder fills a builder taken from the current settings. handledBy gets null or the
     * error and decides whether rows are rebuilt; on success a false result only clears the
     * loading state.
     */
    private fun updateSettings(usingBuilder: (builder: Settings.UpdateBuilder) -> Unit, handledBy: (Throwable?) -> Boolean) {
        Log.d(TAG) { "Updating settings" }
        onLoading()
        onBackground {
            Log.v(TAG) { "Preparing update data" }
            val builder = settings.update()
            usingBuilder.invoke(builder)
            // When apply() returns null, nothing is sent, and handledBy gets null as on success.
            builder.apply()?.let {
                try {
                    Log.v(TAG) { "Updating data on server" }
                    // The profile is fetched only after the settings update returns. If that
                    // second call fails, settings already holds the new value while userProfile
                    // keeps the old one.
                    settings = execute { oneAppApi.updateSettings(it) }.settings
                    userProfile = execute { api.userProfile() }
                    Log.v(TAG) { "Updating user profile in account service" }
                    accountService.updateAccount()
                            .settings(settings)
                            .userProfile(userProfile)
                            .apply()

                    Log.v(TAG) { "Updating UI" }
                    if (handledBy.invoke(null)) {
                        onData(createModels())
                    } else {
                        onLoading(false)
                    }

                } catch (t: Throwable) {
                    Log.w(TAG, t) { "Failed updating profile: $t" }
                    // onError still runs after any rebuild, so a failure is reported even when
                    // rows are refreshed.
                    if (handledBy.invoke(t)) {
                        onData(createModels())
                    }
                    onError(t)
                }
            } ?: run {
                if (handledBy.invoke(null)) {
                    onData(createModels())
                } else {
                    onLoading(false)
                }
            }
        }
    }

    private fun createModels(): List<RecyclerAdapter.Model>? {
        // Until both fields are loaded this returns null. Example: an email of "a@b", an empty
        // phone and a null employee number give two rows, the user info row and the email row.
        if (this::organization.isInitialized && this::userProfile.isInitialized) {
            return mutableListOf<RecyclerAdapter.Model>().apply {
                add(createUserInfoModel())
                val userEmail = userProfile.email
                if (!userEmail.isNullOrEmpty()) {
                    add(TitleValueModel(R.string.email, userEmail))
                }
                val phoneNumber = userProfile.phoneNumber
                if (!phoneNumber.isNullOrEmpty()) {
                    add(TitleValueModel(R.string.phone, phoneNumber))
                }
                val employeeNumber = userProfile.employeeNumber
                if (!employeeNumber.isNullOrEmpty()) {
                    add(TitleValueModel(R.string.employeeNumber, employeeNumber))
                }
            }.let { if (it.isEmpty()) null else it }
        }
        return null
    }

    /**
     * Whether the avatar can be changed comes from the organization's auth mechanism, and taps go
     * to onUserInfoModelAvatarUrlClicked.
     */
    private fun createUserInfoModel(): RecyclerAdapter.Model {
        return UserInfoModel(
                name = userProfile.name,
                avatarUrl = userProfile.avatarUrl,
                allowChangingAvatar = organization.authMechanism.isAvatarChangeAllowed,
                primaryColor = organization.colors.mainColor)
                .onAvatarUrlClicked(this@ProfileViewModel::onUserInfoModelAvatarUrlClicked)
    }

    companion object {
        /**
         * Tag used for every Log call in this class.
         */
        private const val TAG = "ProfileViewModel"
    }


}
