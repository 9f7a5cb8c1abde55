/*
 * Loads contacts grouped by group from OneAppApi and turns them into recycler rows: one title row
 * per group, followed by one row per user in that group. Besides handing the rows to data, it
 * posts the total user count to contactsCount. A click on a user row posts that row to
 * contactSelected, which the fragment observes.
 */
package com.dalmetix.motimate.ui.fragments.today.contacts

import com.dalmetix.motimate.components.dependencies.RetrofitProvider
import com.dalmetix.motimate.model.common.GroupUsers
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.networking.api.OneAppApi
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.recycler.models.TextTitleModel
import com.dalmetix.motimate.viewmodels.recycler.models.UserInfoModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class ContactsViewModel(retrofitProvider: RetrofitProvider) : BaseViewModel<List<RecyclerAdapter.Model>>() {

    val contactSelected: LiveEvent<UserInfoModel> = LiveEvent()
    val contactsCount: LiveEvent<Int> = LiveEvent()

    private val api: OneAppApi = retrofitProvider.apiProvider().oneAppApi()

    override suspend fun onLoad(data: ((List<RecyclerAdapter.Model>?) -> Unit), error: (Throwable) -> Unit) {
        try {
            // Any throwable from the call, the count or building the rows is caught and passed to
            // error.
            val response = execute { api.contacts() }
            // Sums the users of every group, so a user listed in two groups is counted twice. For
            // example, groups of 3 and 2 users post 5.
            contactsCount.postValue(response.sumOf { it.users.size })
            data(createModels(response))
        } catch (e: Throwable) {
            error(e)
        }
    }

    private fun createModels(models: List<GroupUsers>?): List<RecyclerAdapter.Model>? =
        ListBuilder<RecyclerAdapter.Model>().apply {
            // Rows keep the response order. For groups A with 2 users and B with 1 user, the list
            // is title A, two user rows, title B, one user row.
            models?.forEach { group ->
                add(TextTitleModel(group.group.name))

                // Add users
                add(group.users.map { profile ->
                    UserInfoModel(profile.id, group.group.id, profile.name, profile.avatarUrl, profile.groups?.map { it.id } ?: emptyList())
                        .onClickListener { contactSelected.postValue(it) }
                })
            }
        }.get()
}
