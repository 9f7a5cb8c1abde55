/*
 * Loads the user's groups from the pulse API and turns them into a header row followed by one
 * selectable row per group. Selection is single-choice: a tap clears isSelected on all other rows
 * and posts the group to selectedGroup. A pre-selected group id is applied only on the load that
 * follows setting it.
 */
package com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.models.GroupSelectorModel
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.recipients.models.HeaderModel
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent
import com.dalmetix.motimate.R

class NewWallPostRecipientsPageViewModel(retrofit: RetrofitProvider) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    //region Variables
    private val api = retrofit.apiProvider().pulseApi()
    /**
     * Kept so the selection listener and preSelectGroup can reach the current rows. It is replaced
     * on every load.
     */
    private var groupModels: List<GroupSelectorModel>? = null
    val selectedGroup: LiveEvent<Group> = LiveEvent()
    /**
     * Used by the next load, then cleared by preSelectGroup.
     */
    var preSelectedGroupId: Long? = null
    //endregion

    override suspend fun onLoad(data: (List<RecyclerAdapter.Model>?) -> Unit, error: (Throwable) -> Unit) {
        try {
            // Any failure from the request or from building rows is passed to error instead of
            // being thrown.
            data(createModels(execute { api.groups() }.groups, preSelectedGroupId))
            // Runs after the rows are delivered, so a pre-selected group reaches observers without
            // a tap.
            preSelectGroup()
        } catch (t: Throwable) {
            error(t)
        }
    }

    //region Models
    private fun createModels(groups: List<Group>?, selectedGroupId: Long?): List<RecyclerAdapter.Model>? {
        groupModels = groupModels(groups, selectedGroupId)

        return ListBuilder<RecyclerAdapter.Model>()
                .add(headerModel())
                .add(groupModels)
                .get()
    }

    private fun headerModel(): HeaderModel {
        return HeaderModel(StringResource.Resource(R.string.wallCreatePostGroupTitle))
    }

    private fun groupModels(groups: List<Group>?, selectedGroupId: Long?): List<GroupSelectorModel>? {
        return groups?.let {
            // One listener instance is shared by all rows of a load.
            val listener = createSelectionListener()
            // A row starts selected only when the ids match. With id 7 pre-selected, group 7 is
            // selected, and a null id selects none.
            it.map { group ->
                GroupSelectorModel(group, selectedGroupId != null && group.id == selectedGroupId)
                        .listener(listener)
            }
        }
    }

    private fun createSelectionListener(): GroupSelectorModel.Listener {
        return object : GroupSelectorModel.Listener {
            override fun onGroupSelected(group: Group) {
                groupModels?.forEach {
                    // Groups are compared with ==, so if the tapped group is in the list, exactly
                    // one row stays selected.
                    it.isSelected = it.group == group
                }

                // postValue delivers the group to observers asynchronously on the main thread.
                selectedGroup.postValue(group)
            }
        }
    }
    //endregion

    //region Logic - Group pre-selection
    private fun preSelectGroup() {
        groupModels?.find {
            it.isSelected
        }?.group?.let {
            selectedGroup.postValue(it)
        }

        // Cleared so later loads don't apply the pre-selection again.
        preSelectedGroupId = null
    }
    //endregion
}
