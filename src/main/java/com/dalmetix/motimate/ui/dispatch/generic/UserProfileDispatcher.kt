/*
 * Collects arguments for the user profile screen through chainable setters, then packs them into
 * UserProfileFragmentArgs and navigates with the profile action on dispatch. user must be called
 * before dispatch. The other values default to no group, no name, not modal and a close button.
 */
package com.dalmetix.motimate.ui.dispatch.generic

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.profile.user.UserProfileFragmentArgs

class UserProfileDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {
    private var groupId: Long? = null
    private var userId: Long? = null
    private var userName: String? = null
    private var modal: Boolean = false
    private var showBack: Boolean = false

    fun group(groupId: Long?): UserProfileDispatcher {
        this.groupId = groupId

        return this
    }

    fun user(userId: Long): UserProfileDispatcher {
        this.userId = userId

        return this
    }

    fun name(name: String): UserProfileDispatcher {
        userName = name

        return this
    }

    fun modal(showAsModal: Boolean = true): UserProfileDispatcher {
        modal = showAsModal

        return this
    }

    fun showBackInsteadOfClose(value: Boolean = true): UserProfileDispatcher {
        showBack = value

        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException if user() was never called.
        require(userId != null)

        val bundle = UserProfileFragmentArgs.Builder()
            .setUserId(userId!!)
            .setGroupId(groupId ?: -1L)
            .setUserName(userName)
            .setIsModal(modal)
            .setIsShowingBackInsteadOfClose(showBack)
            .build().toBundle()
        navigator.navigate(R.id.action_user_profile_fragment, bundle)
    }

    /**
     * Only the modal and back flags are added to the parent's description; ids and name are left
     * out.
     */
    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)

        builder("AsModal", modal)
        builder("ShowBack", showBack)
    }
}
