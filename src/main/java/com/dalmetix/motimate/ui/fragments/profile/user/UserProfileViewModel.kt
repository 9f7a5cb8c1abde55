/*
 * Loads one user's profile through ProfileApi and turns it into recycler models for the profile
 * screen. loadArguments must run before a load, because onLoad reads the userId it stores. When no
 * userId is set, onLoad reports null data and makes no request. A successful load keeps the id
 * returned by the server, posts the profile to user, and builds an optional spacer followed by a
 * header whose phone click posts phoneSelected. Any exception thrown by the request or by model
 * building goes to the error callback.
 */
package com.dalmetix.motimate.ui.fragments.profile.user

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.common.UserProfile
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.ProfileApi
import com.dalmetix.motimate.ui.fragments.profile.user.models.UserHeaderModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

/**
 * View model for the user profile screen
 */
class UserProfileViewModel (
    retrofitProvider: RetrofitProvider
) : BaseViewModel<List<RecyclerAdapter.Model>>() {
    //region Properties
    private val api: ProfileApi = retrofitProvider.apiProvider().profileApi()

    private var isModal = false
    var groupId: Long? = null; private set
    private var userId: Long? = null

    val user = MutableLiveData<UserProfile>()

    val phoneSelected = LiveEvent<UserProfile>()
    //endregion

    //region BaseViewModel methods
    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // The local copy reads the mutable property once, so the request uses a non-null id even
        // if loadArguments runs meanwhile.
        val userId = userId ?: run {
            data(null); return
        }

        try {
            val userProfile = execute { api.userProfile(userId) }

            // The id returned by the server replaces the argument id, so later reloads request
            // that id.
            this.userId = userProfile.id
            user.postValue(userProfile)

            data(createModels(userProfile))
        } catch (e: Throwable) {
            error(e)
        }
    }
    //endregion

    //region Methods
    private fun createModels(userProfile: UserProfile): List<RecyclerAdapter.Model>? = ListBuilder<RecyclerAdapter.Model>()
        .add(spacerModel())
        .add(headerModel(userProfile))
        .get()

    /**
     * Only a modal screen gets a transparent spacer, sized to the dialog title bar height, so the
     * header starts below that bar; otherwise ListBuilder is handed null.
     */
    private fun spacerModel(): SpacerModel? =
        if (isModal) SpacerModel.transparent(R.dimen.dialog_title_bar_regular_height.toDimension(appContext).toInt())
        else null

    private fun headerModel(userProfile: UserProfile) = UserHeaderModel(userProfile)
        .onPhoneClickListener { phoneSelected.postValue(userProfile) }

    fun loadArguments(args: Bundle?) = with(arguments(args)) {
        this@UserProfileViewModel.isModal = isModal
        this@UserProfileViewModel.groupId = groupId
        this@UserProfileViewModel.userId = userId
    }
    //endregion

    //region Companion
    companion object {
        /**
         * A null bundle becomes an empty one, so fromBundle always receives a non-null argument.
         */
        fun arguments(bundle: Bundle?): UserProfileFragmentArgs = UserProfileFragmentArgs.fromBundle(bundle ?: Bundle())
    }
    //endregion
}
