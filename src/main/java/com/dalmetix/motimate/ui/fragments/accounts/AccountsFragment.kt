/*
 * Shows a modal list of accounts and reports the user's choice to the caller as a fragment result
 * under DATA_KEY. The result's FIELD_KEY holds the chosen organization's identifierName, or an
 * empty string when the add-account button is tapped. In onConfigureViewModel the view model's
 * load-completed, selection and deletion events are observed first, and only then is load()
 * called. The add button and the limit text depend on the view model's account count, so they are
 * configured again after every load. A deletion logs the account out after a short delay and then
 * reloads the list.
 */
package com.dalmetix.motimate.ui.fragments.accounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.databinding.FragmentAccountsBinding
import com.dalmetix.motimate.databinding.ItemSideMenuAddAccountBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.ui.fragments.base.common.Fragments
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.onMainAfter
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel

class AccountsFragment : BaseDialogFragment<AccountsViewModel, FragmentAccountsBinding>(
    BaseDialogFragment.Options.ModalRecycler()
) {
    companion object {
        const val DATA_KEY = "AccountsFragment"
        const val FIELD_KEY = "organizationId"
    }

    private val addAccountButton: ItemSideMenuAddAccountBinding?
        get() = binding?.addAccountButton
    private val maxAccountsText: TextView?
        get() = binding?.maxAccountsText

    /**
     * At inflation the view model may not be initialized yet. Both helpers then show the add
     * button and hide the limit text, and observeLoadCompleted runs them again once the count is
     * known.
     */
    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentAccountsBinding.inflate(inflater, container, false).apply {
            addAccountButton.setupAsAddAccountButton()
            maxAccountsText.setupAsAccountLimitText()
        }

    override fun onSetup(settings: Fragments.Settings) {
        // Calling super first means the loginRequired value set here overrides whatever the base
        // setup assigned.
        super.onSetup(settings)
        settings.loginRequired = false
    }

    override fun onCreateViewModel() = AccountsViewModel(accountService)

    override fun onConfigureViewModel(viewModel: AccountsViewModel) {
        viewModel.observeLoadCompleted()
        viewModel.observeAccountSelection()
        viewModel.observeAccountDeletion()
        viewModel.load()
    }

    override fun onCreateRecyclerViewModel(view: View): RecyclerViewModel =
        RecyclerViewModel.create()
            .owner(this)
            .rootView(view)
            .get()

    /**
     * Runs both at inflation and after each load. Every pass replaces the background, padding,
     * listener and visibility instead of adding to them, so repeated calls leave the same result.
     */
    private fun ItemSideMenuAddAccountBinding.setupAsAddAccountButton() = apply {
        iconView.background = DrawableBuilder.rectangle(R.dimen.small_button_corner_radius.toDimension(root.context))
            .stroke(
                R.dimen.divider_width.toDimension(root.context).toInt(),
                R.color.rounded_button_background_light.toColor(root.context)
            )
            .get()
        root.apply {
            setPadding(
                R.dimen.list_item_padding_medium.toDimension(this@AccountsFragment.context).toInt(),
                R.dimen.list_item_padding_medium_large.toDimension(this@AccountsFragment.context).toInt(),
                R.dimen.list_item_padding_medium.toDimension(this@AccountsFragment.context).toInt(),
                R.dimen.list_item_padding_medium_large.toDimension(this@AccountsFragment.context).toInt()
            )
            setOnClickListener {
                // An empty FIELD_KEY value tells this choice apart from a selected account, which
                // sends its identifierName instead.
                setFragmentResult(DATA_KEY, bundleOf(FIELD_KEY to ""))
                dismiss()
            }
            // Hidden once the account limit is reached
            visibility =
                if (isViewModelInitialized && viewModel.accountModelsCount() >= 20) View.GONE
                else View.VISIBLE
        }
    }

    /**
     * Inverse of the add button's rule. With 19 counted accounts the button shows and this text is
     * hidden, while with 20 the text shows and the button is hidden. Before the view model exists
     * the text stays hidden.
     */
    private fun TextView.setupAsAccountLimitText() = apply {
        visibility =
            if (isViewModelInitialized && viewModel.accountModelsCount() >= 20) View.VISIBLE
            else View.GONE
    }

    private fun AccountsViewModel.observeLoadCompleted() =
        loadCompleted.observe(viewLifecycleOwner) {
            addAccountButton?.setupAsAddAccountButton()
            maxAccountsText?.setupAsAccountLimitText()
        }

    private fun AccountsViewModel.observeAccountSelection() =
        accountSelected.observe(viewLifecycleOwner) { data ->
            Log.i(fragmentName) { "Selected account: ${data.organization.name}" }
            // The result is set before dismiss() so that it is recorded while the dialog is still
            // attached.
            setFragmentResult(DATA_KEY, bundleOf(FIELD_KEY to data.organization.identifierName))
            dismiss()
        }

    private fun AccountsViewModel.observeAccountDeletion() =
        accountDeleted.observe(viewLifecycleOwner) { data ->
            Log.i(fragmentName) { "Removing account: ${data.organization.name}" }
            // Waits 250 ms on the main thread, then logs the account out and reloads. load()
            // rebuilds the rows from accountService, so the removed account drops out of the list.
            onMainAfter(250L) {
                accountService.logout(data.accountData, AccountService.LogoutReason.USER_ACTION)
                load()
            }
        }
}
