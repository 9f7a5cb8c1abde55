/*
 * Side menu view that lists accounts through a SideMenuViewModel and offers add-account,
 * account-limit and logout controls. Construction first asks DependencyInjector to inject it, then
 * inflates the layout and wires the three controls. bind must then run once with an activity: it
 * fetches or creates the activity-scoped view model, subscribes to its load and selection events,
 * and attaches it to the RecyclerViewModel. Account-service logout and organization events, and
 * each completed load, re-run the control setup so visibility and logout text follow the current
 * account count and selection.
 */
package com.dalmetix.motimate.view.control.sidemenuview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.AccountService
import com.dalmetix.motimate.components.dependencies.AccountServiceConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.databinding.ItemSideMenuAddAccountBinding
import com.dalmetix.motimate.databinding.ViewSideMenuBinding
import com.dalmetix.motimate.extensions.toColor
import com.dalmetix.motimate.extensions.toDimension
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.ui.DrawableBuilder
import com.dalmetix.motimate.view.control.sidemenuview.models.AccountModel
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory

class SideMenuView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AccountServiceConsumer, AccountService.LoginEventsObserver, AccountService.OrganizationEventsObserver {
    // Receiver of the bind builder: callers assign activity and either assign the listener
    // properties or call the same-named functions. bind copies the listeners out after the builder
    // runs, so later changes to this object are not seen by the view.
    class Parameters {
        var activity: FragmentActivity? = null
        var selectAccountListener: ((AccountModel.Data) -> Unit)? = null
        var addAccountListener: (() -> Unit)? = null
        var logoutListener: ((AccountModel.Data) -> Unit)? = null

        fun selectAccountListener(listener: (AccountModel.Data) -> Unit) {
            this.selectAccountListener = listener
        }
        fun addAccountListener(listener: () -> Unit) {
            this.addAccountListener = listener
        }
        fun logoutListener(listener: (AccountModel.Data) -> Unit) {
            this.logoutListener = listener
        }
    }

    // Set in consumeAccountService and read in init by setupAsLogoutButton and by createViewModel,
    // so it must be assigned before either runs.
    private lateinit var accountService: AccountService
    private val parameters = Parameters()
    private lateinit var viewModel: SideMenuViewModel
    // Copies taken from parameters in bind and null until then; every call site uses ?., so a
    // missing listener makes that action do nothing.
    private var selectAccountListener: ((AccountModel.Data) -> Unit)? = null
    private var addAccountListener: (() -> Unit)? = null
    private var logoutListener: ((AccountModel.Data) -> Unit)? = null

    private val remoteLogDomain = "Motispace"

    private val addAccountButton: ItemSideMenuAddAccountBinding
    private val accountLimitText: TextView
    private val logoutButton: Button
    private val recyclerViewModel: RecyclerViewModel

    init {
        // Runs before the controls are set up because setupAsLogoutButton reads accountService.
        DependencyInjector.inject(this)

        val layoutInflater = LayoutInflater.from(context)
            val layoutBinding =  ViewSideMenuBinding.inflate(layoutInflater, this@SideMenuView, true)

        addAccountButton = layoutBinding.addAccountButton
            .setupAsAddAccountButton()

        accountLimitText = layoutBinding.sideMenuMaxAccountsText
            .setupAsAccountLimitText()

        logoutButton = layoutBinding.sideMenuLogoutButton
            .setupAsLogoutButton()

        // Created after inflation so the root view already holds the menu layout
        recyclerViewModel = RecyclerViewModel
            .Companion
            .create().rootView(this@SideMenuView).get()
    }

    override fun consumeAccountService(service: AccountService)
    {
        this.accountService = service
        service.registerObserver(this)
    }

    override fun onAccountLogin(reason: AccountService.LoginReason)
    {}

    // Only a logout caused by a token refresh on another account refreshes the menu; every other
    // reason is ignored.
    override fun onAccountLogout(reason: AccountService.LogoutReason, account: AccountData?, allAccountsLoggedOut: Boolean) = when (reason)
    {
        AccountService.LogoutReason.TOKEN_REFRESH_OTHER_ACCOUNT ->
            reload()
        else -> Unit
    }

    override fun onAccountOrganizationChanged(organization: Organization?)
    {
        // A null organization is ignored; a non-null one reloads, which needs bind to have set
        // viewModel.
        organization ?: return
        reload()
    }

    fun bind(builder: Parameters.() -> Unit) {
        builder.invoke(parameters)

        // Throws IllegalArgumentException when the builder left activity null, before any listener
        // is copied or view model obtained.
        require(parameters.activity != null)

        val activity = parameters.activity!!

        selectAccountListener = parameters.selectAccountListener
        addAccountListener = parameters.addAccountListener
        logoutListener = parameters.logoutListener

        // ViewModelProvider keyed on the activity returns the SideMenuViewModel already stored for
        // it, so the factory, and with it createViewModel, only runs when none exists yet.
        viewModel = ViewModelProvider(
            activity,
            BaseViewModelFactory { createViewModel() }
        ).get(SideMenuViewModel::class.java)
            .also {
                // Both observers use the activity as lifecycle owner, so they stop receiving
                // updates once it is destroyed.
                it.observeLoadCompleted(activity)
                it.observeAccountSelection(activity)
            }
        setViewModel(viewModel, activity)
    }

    private fun createViewModel() = SideMenuViewModel(accountService)

    // Delegates to viewModel.load; calling it before bind fails because viewModel is lateinit.
    fun scrollSelectedIntoView() = viewModel
        .load()

    private fun ItemSideMenuAddAccountBinding.setupAsAddAccountButton(): ItemSideMenuAddAccountBinding =
        this.apply {
            iconView.background = DrawableBuilder
                    .rectangle(R.dimen.small_button_corner_radius.toDimension(context))
                    .stroke(R.dimen.divider_width.toDimension(context).toInt(), R.color.rounded_button_background_light.toColor(context))
                    .get()

        // The click listener is replaced on every setup call, so repeated reloads leave a single
        // handler that reads the current addAccountListener.
        root.setOnClickListener {
            addAccountListener?.invoke()
        }

        // Visible while the view model is unbound or holds fewer than 20 account models: with 19
        // it shows, with 20 it is GONE.
        root.visibility = when
        {
            !this@SideMenuView::viewModel.isInitialized || viewModel.accountModelsCount() < 20 -> VISIBLE
            else -> GONE
        }
    }

    private fun Button.setupAsLogoutButton() : Button = this.apply {
        val selectedAccount = accountService.selectedAccount
        val organizationName = selectedAccount
            ?.organization?.name

        // Without an organization name the button keeps its previous text, whether from the layout
        // or an earlier setup.
        if (organizationName != null)
            text = context.getString(R.string.logoutOrganization, organizationName)

        setOnClickListener {
            // Reads the selected account at click time rather than at setup; if
            // AccountModel.Data.from yields null, the click neither logs nor calls the listener.
            val account =
                AccountModel.Data.from(accountService.selectedAccount) ?: return@setOnClickListener

            Log.remote(remoteLogDomain)
                .info("${account.organization.identifierName} logout")

            logoutListener?.invoke(account)
        }
    }

    private fun TextView.setupAsAccountLimitText(): TextView =
        this.apply {
            visibility = when
            {
                // Inverse of the add-account check: 20 or more models shows the limit text, while
                // fewer, or an unbound view model, hides it.
                !this@SideMenuView::viewModel.isInitialized || viewModel.accountModelsCount() < 20 -> GONE
                else -> VISIBLE
            }
        }

    private fun SideMenuViewModel.observeAccountSelection(lifecycleOwner: LifecycleOwner)
    {
        accountSelected.observe(lifecycleOwner) {
            Log.remote(remoteLogDomain)
                .info("${it.organization.identifierName} selected")

            selectAccountListener?.invoke(it)
        }
    }

    private fun SideMenuViewModel.observeLoadCompleted(lifecycleOwner: LifecycleOwner)
    {
        // Each completed load recomputes both visibilities from the new account count; the logout
        // button is not refreshed here.
        loadCompleted.observe(lifecycleOwner) {
            addAccountButton
                .setupAsAddAccountButton()
            accountLimitText
                .setupAsAccountLimitText()
        }
    }

    private fun setViewModel(viewModel: BaseViewModel<*>, lifecycleOwner: LifecycleOwner)
    {
        // Hands the menu view model to the recycler with the activity as lifecycle owner, then
        // starts the first load.
        recyclerViewModel.apply {
            setViewModel(viewModel, lifecycleOwner)
            load()
        }
    }

    // Re-runs all three control setups before asking the view model to load again; requires bind
    // to have set viewModel.
    private fun reload()
    {
        addAccountButton.setupAsAddAccountButton()
        accountLimitText.setupAsAccountLimitText()
        logoutButton.setupAsLogoutButton()

        viewModel.load()
    }
}
