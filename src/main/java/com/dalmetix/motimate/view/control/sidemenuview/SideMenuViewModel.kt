/*
 * Builds the side menu's list of account rows and tracks which row is selected. onLoad calls
 * createModels, which keeps only the service's logged-in or session-expired accounts, turns them
 * into AccountModel rows and stores the position of the row matching the service's selected
 * account in selectedIndex. onLoad then passes the list and that position to the data callback.
 * Clicking a row runs onAccountSelected, which posts the row's data on accountSelected.
 */
package com.dalmetix.motimate.view.control.sidemenuview

import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.model.utils.ListBuilder
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.view.control.sidemenuview.models.AccountModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.viewmodel.BasePositioningViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class SideMenuViewModel(
    private val accountService: AccountService
) : BasePositioningViewModel<List<RecyclerAdapter.Model>>() {

    companion object {
        private val TAG = SideMenuViewModel::class.java.simpleName
    }

    /**
     * Written only by createModels, so it holds the position from the last load and stays 0 before
     * the first one.
     */
    private var selectedIndex: Int = 0

    val accountSelected = LiveEvent<AccountModel.Data>()

    /**
     * Any throwable raised while building the rows goes to the error callback rather than
     * propagating out of onLoad.
     */
    override suspend fun onLoad(data: (items: List<RecyclerAdapter.Model>?, position: Int?) -> Unit, error: (Throwable) -> Unit) {
        try {
            data(createModels(), selectedIndex)
        } catch (e: Throwable) {
            error(e)
        }
    }

    internal fun onAccountSelected(accountData: AccountModel.Data) {
        Log.i(TAG, { "Account selected" })
        accountSelected.postValue(accountData)
    }

    /**
     * Uses the same filter as createModels but counts before the Data.from conversion, so it can
     * exceed the row count when an account has no user profile or organization.
     */
    fun accountModelsCount(): Int {
        return accountService.accounts
            .asSequence()
            .filter { it.isLoggedIn || it.isSessionExpired }
            .count()
    }

    private fun createModels(): List<RecyclerAdapter.Model>? {
        // An account is selected when it matches the service's selected account by organization and user profile
        fun isSelected(data: AccountModel.Data): Boolean {
            val selectedAccount = accountService.selectedAccount ?: return false
            return selectedAccount.organization == data.organization &&
                selectedAccount.userProfile == data.userProfile
        }

        val accountModels: List<AccountModel> =
            accountService.accounts
                .asSequence()
                .filter { it.isLoggedIn || it.isSessionExpired }
                .map { AccountModel.Data.from(it) }
                .filterNotNull()
                .map { AccountModel(it, isSelected(it), onClickListener = ::onAccountSelected) }
                .toList()
        // indexOfFirst gives -1 when no row is selected, and max turns that into 0. For example,
        // three rows with none matching gives 0, and an empty list also gives 0.
        selectedIndex = Math.max(0, accountModels.indexOfFirst(AccountModel::selected))
        return ListBuilder<RecyclerAdapter.Model>()
            .add(accountModels)
            .get()
    }
}
