/*
 * Backs a group settings screen with favorite and push-notification switches. loadArguments
 * decodes the group from the bundle's JSON, records its starting favorite flag, publishes
 * parameters and calls load, which reaches onLoad to build the rows. Toggling a switch calls
 * patch, which builds an update body from the group in parameters and uploads it. The server's
 * returned group then replaces representedGroup and reload fires. isGroupFavoriteChanged compares
 * the current favorite flag with the recorded one.
 */
package com.dalmetix.motimate.ui.fragments.pulse.group

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.PulseApi
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.SpacerModel
import com.dalmetix.motimate.viewmodels.recycler.models.SwitchModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class GroupSettingsViewModel(
    retrofitProvider: RetrofitProvider
) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    // Structures
    data class Parameters(
        val group: Group,
        val isChild: Boolean
    )

    // Properties
    var representedGroup: Group? = null; private set
    /**
     * Set only in loadArguments and never by patch, so it keeps the favorite state the screen
     * opened with.
     */
    private var wasGroupFavorite: Boolean = false

    // Observables
    val parameters = MutableLiveData<Parameters>()
    /**
     * Posted from the upload block after patchGroup returns.
     */
    val reload = LiveEvent<Void?>()

    // State
    val isGroupFavoriteChanged get() =
        representedGroup?.let { wasGroupFavorite != it.wallFavorite } ?: true

    // Dependencies
    private val api: PulseApi = retrofitProvider.apiProvider().pulseApi()

    // Data
    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            val models = createModels()
            data(models)
        } catch (e: Throwable) {
            error(e)
        }
    }

    // Network
    fun loadArguments(bundle: Bundle?) {
        // A null bundle leaves all state untouched and skips loading.
        bundle?.run {
            val arguments = GroupSettingsFragmentArgs.fromBundle(this)
            representedGroup = JsonProvider.json.fromJson(arguments.groupJson, Group::class.java)
            // If decoding yields null, parameters stay unset, yet load still runs and both
            // switches show false.
            representedGroup?.run {
                wasGroupFavorite = wallFavorite
                parameters.value = Parameters(this, arguments.isChild)
            }
            load()
        }
    }

    private fun patch(bodyProvider: Group.UpdateBuilder.() -> Unit) {
        // The body is built from the group in parameters, not from representedGroup, so every
        // patch starts from the group as first loaded.
        parameters.value?.run {
            group.update().run {
                bodyProvider()
                // When this chain yields null, the let block is skipped and nothing is uploaded.
                apply()
            }?.let { body ->
                upload(R.string.titleUploading, completion = { if (it != null) load() }) {
                    // Replacing the group here drives isGroupFavoriteChanged: favorite false at
                    // load and true after toggling on gives true.
                    representedGroup = execute { api.patchGroup(group.id, body) }.group
                    reload.postCall()
                }
            }
        }
     }

    // Helpers
    private fun createModels(): List<RecyclerAdapter.Model> = ListBuilder<RecyclerAdapter.Model>()
        .add(createSpacer())
        .add(createFavoriteModel())
        .add(createSpacer())
        .add(createPushNotificationModel())
        .get().orEmpty()

    private fun createSpacer() = SpacerModel.transparent(R.dimen.list_item_padding_medium.toDimension(appContext).toInt())

    private fun createFavoriteModel() = SwitchModel(
        R.drawable.ic_group_settings_favorite,
        R.string.wallFavoriteSettingTitle,
        description = null,
        isChecked = representedGroup?.wallFavorite ?: false
    ).backgroundColor(R.color.background_light.toColor(appContext))
        .onValueChangedListener { _, isChecked ->
            Log.i(tag) { "Changing favorite" }
            // isChecked is the switch's new value, sent as the favorite field.
            patch { favorite(isChecked) }
        }

    private fun createPushNotificationModel() = SwitchModel(
        R.drawable.ic_group_settings_push,
        R.string.wallPushNotificationSettingTitle,
        description = null,
        isChecked = representedGroup?.wallPushNotifications ?: false
    ).backgroundColor(R.color.background_light.toColor(appContext))
        .onValueChangedListener { _, isChecked ->
            Log.i(tag) { "Changing push notifications" }
            patch { notifications(isChecked) }
        }
}
