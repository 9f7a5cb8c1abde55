/*
 * Fetches groups from the pulse API in onLoad, keeps the raw list in groups, and passes one
 * clickable GroupModel per group to the data callback; clicking a row posts that row's model on
 * groupSelected.
 */
package com.dalmetix.motimate.ui.fragments.pulse.settings

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.ui.fragments.pulse.settings.models.GroupModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class PulseSettingsViewModel(retrofit: RetrofitProvider) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    private val api = retrofit.apiProvider().pulseApi()

    val groupSelected = LiveEvent<GroupModel>()

    var groups : List<Group>? = null
        private set

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            execute { api.groups() }.also {
                groups = it.groups
                data(createModels(it.groups))
            }
        } catch (throwable: Throwable) {
            // Any throwable from the request or from building the models goes to error rather than
            // being rethrown.
            error(throwable)
        }
    }

    private fun createModels(groups : List<Group>) : List<RecyclerAdapter.Model>? {
        // An empty group list yields null instead of an empty model list.
        return if (groups.isEmpty()) null else groups.map { m ->
            GroupModel(group = m).onClickListener { groupSelected.postValue(it) }
        }
    }
}
