/*
 * Builds the account rows from accountService and relays row taps and deletions to the fragment as
 * one-off events. Both the rows and accountModelsCount keep only accounts that are logged in or
 * have an expired session. Only the rows also drop accounts for which AccountModel.Data.from
 * returns null, so the count can exceed the number of rows shown.
 */
package com.dalmetix.motimate.ui.fragments.accounts

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.view.control.sidemenuview.models.AccountModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class AccountsViewModel(private val accountService: AccountService) :
    BaseViewModel<List<RecyclerAdapter.Model>>() {

    val accountSelected = LiveEvent<AccountModel.Data>()
    val accountDeleted = LiveEvent<AccountModel.Data>()

    /**
     * Any failure while building the models goes to the error callback instead of being thrown out
     * of onLoad.
     */
    override suspend fun onLoad(
        data: (List<RecyclerAdapter.Model>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        try {
            data(createModels())
        } catch (e: Throwable) {
            error(e)
        }
    }

    internal fun onAccountSelected(account: AccountModel.Data) = accountSelected.postValue(account)

    internal fun onAccountDeleted(account: AccountModel.Data) = accountDeleted.postValue(account)

    /**
     * The fragment compares this against its limit of 20 to choose between the add button and the
     * limit text.
     */
    fun accountModelsCount() = accountService.accounts.asSequence()
        .filter { it.isLoggedIn || it.isSessionExpired }
        .count()

    /**
     * Example: with one logged-in, one expired and one logged-out account, two accounts pass the
     * filter. Each of those for which Data.from returns non-null becomes a row with a delete
     * button.
     */
    private fun createModels(): List<RecyclerAdapter.Model>? = accountService.accounts.asSequence()
        .filter { it.isLoggedIn || it.isSessionExpired }
        .map { AccountModel.Data.from(it) }
        .filterNotNull()
        .map {
            AccountModel(it, showDeleteButton = true, onClickListener = ::onAccountSelected)
                .deleteListener(::onAccountDeleted)
        }
        .toList()
        .let { ListBuilder<RecyclerAdapter.Model>().add(it).get() }
}
