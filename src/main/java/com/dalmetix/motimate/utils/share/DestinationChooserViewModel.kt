/*
 * Drives a share-destination picker: it lists the organizations the user may publish to and the
 * share types (wall post or task) the accounts support, and exposes both selections and a submit
 * flag as LiveData. Choosing an organization recomputes the share types, which may reset the type
 * to the first entry. Choosing a type rebuilds the organization list, and both choices then
 * recompute the submit flag. onLoad separately decides whether an organization selector is needed.
 */
package com.dalmetix.motimate.utils.share

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import androidx.lifecycle.MutableLiveData

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel

/**
 * tasksAllowed false drops TASKS and keeps only organizations with wall support;
 * hasAttachmentsError true keeps submit disabled whatever is chosen.
 */
class DestinationChooserViewModel(
    private val accountService: AccountService,
    private val tasksAllowed: Boolean,
    private val hasAttachmentsError: Boolean
) : BaseViewModel<Nothing>() {

    @Stable
    class SelectedItem(val index: Int, val title: StringResource)

    /**
     * Holds publishable organization names after filtering, so an index here is not an index into
     * accountService.accounts.
     */
    private var organizations = listOf<StringResource>()

    private var shareTypes = listOf<ShareType>()

    val selectedOrganization = MutableLiveData<SelectedItem?>(null)

    var selectedShareType = MutableLiveData<SelectedItem?>(null)

    val isSubmitAllowed = MutableLiveData<Boolean>()

    /**
     * Organizations must be filled before the initial account is looked up in them, and the
     * organization must be chosen before share types are derived from it. With no share type
     * available, isSubmitAllowed keeps a null value.
     */
    init {
        updateOrganizations()

        selectInitialAccount()
        updateShareTypes()

        if (shareTypes.isNotEmpty()) {
            updateShareType(0)
        }
    }

    val needsOrganizationSelector = MutableLiveData<Boolean>()

    override suspend fun onLoad(data: (Nothing?) -> Unit, error: (Throwable) -> Unit) {
        val nShareableAccounts = accountService.accounts.count {
            it.canPublish
        }

        val hasSelectedShareableAccount = (accountService.selectedAccount?.canPublish == true)

        // Example: two publishable accounts give true, one publishable account that is also the
        // selected one gives false, and a selected account that cannot publish gives true.
        needsOrganizationSelector.postValue(nShareableAccounts > 1 || !hasSelectedShareableAccount)
    }

    /**
     * index must be within organizations(). The current share type may reset to index 0 if the new
     * organization does not support it.
     */
    fun updateOrganization(index: Int) {
        this.selectedOrganization.value = SelectedItem(
            index = index,
            title = this.organizations[index]
        )

        this.updateShareTypes()

        this.updateSubmitAllowed()
    }

    fun updateShareType(index: Int) {
        this.selectedShareType.value = SelectedItem(
            index = index,
            title = this.shareTypes[index].stringResource()
        )

        this.updateOrganizations()

        this.updateSubmitAllowed()
    }

    fun selectedAccount(): AccountData? {
        return findAccount(this.selectedOrganization.value)
    }

    fun selectedShareType(): ShareType? {
        return ShareType.findShareType(this.selectedShareType.value?.title)
    }

    fun organizations(): List<StringResource> = organizations

    fun shareTypes(): List<StringResource> = shareTypes.map { it.stringResource() }

    private fun updateOrganizations() {
        organizations = accountService.accounts
            .toMutableList()
            .let { accounts ->
                if (!tasksAllowed) {
                    accounts.filter { it.serverFeatures?.wall?.value == true }
                } else {
                    accounts
                }
            }
            .mapNotNull {
                if (it.canPublish) {
                    StringResource.String(it.organization?.name)
                } else null
            }
    }

    private fun selectInitialAccount() {
        val selectedAccountName = StringResource.String(
            accountService.selectedAccount?.organization?.name
        )

        val selectedOrganizationIndex = if (this.accountService.selectedAccount?.canPublish == true) {
            // indexOf gives -1 when the name was filtered out, for example for an account without
            // wall support while tasks are disallowed; the takeIf below then leaves no selection.
            organizations.indexOf(selectedAccountName)
        } else null

        this.selectedOrganization.value = selectedOrganizationIndex?.let {
            SelectedItem(
                index = it,
                title = selectedAccountName
            )
        }.takeIf {
            organizations.contains(selectedAccountName)
        }
    }

    /**
     * WALL or TASKS is removed if the selected account lacks that feature, if no account has it,
     * or, for TASKS, if tasks are disallowed. Example: a selected account with wall true and tasks
     * null gives [WALL].
     */
    private fun updateShareTypes() {
        var availableShareTypes = mutableListOf(ShareType.WALL, ShareType.TASKS)

        val selectedAccount = findAccount(this.selectedOrganization.value)

        selectedAccount?.let {
            if (it.serverFeatures?.wall?.value != true) {
                availableShareTypes.remove(ShareType.WALL)
            }

            if (it.serverFeatures?.tasks?.value != true) {
                availableShareTypes.remove(ShareType.TASKS)
            }
        }

        if (!this.accountService.accounts.any { it.serverFeatures?.wall?.value == true }) {
            availableShareTypes.remove(ShareType.WALL)
        }

        if (!this.accountService.accounts.any { it.serverFeatures?.tasks?.value == true }) {
            availableShareTypes.remove(ShareType.TASKS)
        }

        if (!tasksAllowed) availableShareTypes.remove(ShareType.TASKS)

        this.shareTypes = availableShareTypes.toList()

        val selectedShareType = ShareType.findShareType(this.selectedShareType.value?.title)

        // Falls back to the first available type when the current one is missing or unset; an
        // empty list leaves the previous selection in place.
        if (this.shareTypes.isNotEmpty() && !this.shareTypes.contains(selectedShareType)) {
            updateShareType(0)
        }
    }

    private fun updateSubmitAllowed() {
        this.isSubmitAllowed.value = !hasAttachmentsError
                && this.selectedOrganization.value != null
                && this.selectedShareType.value != null
    }

    /**
     * Matches on organization name only, so with duplicate names the first account wins; returns
     * null for no selection or no match.
     */
    private fun findAccount(organization: SelectedItem?): AccountData? {
        if (organization == null) return null

        return this.accountService.accounts.firstOrNull { account ->
            StringResource.String(account.organization?.name) == organization.title
        }
    }

    enum class ShareType(@StringRes val resourceId: Int) {
        WALL(R.string.shareSheetPulsePost),
        TASKS(R.string.shareSheetTask);

        fun stringResource(): StringResource = StringResource.Resource(resourceId)

        companion object {
            // Relies on StringResource value equality, so null or an organization title returns
            // null.
            fun findShareType(stringResource: StringResource?): ShareType? {
                for (shareType in ShareType.entries) {
                    if (StringResource.Resource(shareType.resourceId) == stringResource) {
                        return shareType
                    }
                }

                return null
            }
        }
    }
}
