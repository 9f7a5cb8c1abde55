/*
 * Describes one account row in the side-menu recycler list. It holds the account data, the
 * selected and delete-button flags and a click callback. It creates an AccountViewHolder and binds
 * that holder to itself. Data.from turns an AccountData into row data, or gives null when a
 * required part is missing.
 */
package com.dalmetix.motimate.view.control.sidemenuview.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.components.dependencies.helpers.AccountData
import com.dalmetix.motimate.model.app.AuthenticatedUserProfile
import com.dalmetix.motimate.model.app.Organization
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

data class AccountModel(
    val data: Data,
    val selected: Boolean = false,
    val showDeleteButton: Boolean = false,
    val onClickListener: (AccountModel.Data) -> Unit
) : RecyclerAdapter.BaseModel<AccountViewHolder>() {

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy; a copied model
     * starts with null here.
     */
    var deleteListener: ((Data) -> Unit)? = null
        private set

    data class Data(
        val userProfile: AuthenticatedUserProfile,
        val organization: Organization,
        val expiredSession: Boolean,
        val accountData: AccountData) {

        companion object {

            /**
             * Gives null for a null account, a null userProfile or a null organization. The when
             * binds organization so the constructor receives it as non-null.
             */
            fun from(account: AccountData?): AccountModel.Data? =
                if (account?.userProfile != null) {
                    when (val organization: Organization? = account.organization) {
                        null -> null
                        else -> AccountModel.Data(account.userProfile, organization, account.isSessionExpired, account)
                    }
                } else null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        AccountViewHolder(parent)

    override fun onBind(holder: AccountViewHolder) =
        holder.bind(this)

    /**
     * Returns this so the listener can be chained onto construction.
     */
    fun deleteListener(listener: (Data) -> Unit): AccountModel {
        this.deleteListener = listener
        return this
    }
}
