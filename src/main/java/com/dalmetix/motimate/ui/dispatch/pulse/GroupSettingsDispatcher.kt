/*
 * Opens the group settings screen for one group, passing the group as a JSON string and a child
 * flag as navigation arguments. Callers set the group with group(), and optionally call asChild(),
 * before dispatching. The nested SharedViewModel declares one event for a changed group and one
 * for a changed favorite state.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.group.GroupSettingsFragmentArgs
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class GroupSettingsDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {
    private var group: Group? = null
    /**
     * Defaults to true, and asChild() with no argument also sets true, so only asChild(false)
     * clears it.
     */
    private var isChild: Boolean = true

    fun group(group: Group): GroupSettingsDispatcher {
        this.group = group
        return this
    }

    fun asChild(child: Boolean = true): GroupSettingsDispatcher {
        this.isChild = child
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException when group() was never called.
        require(group != null)
        val args = GroupSettingsFragmentArgs.Builder()
            .setGroupJson(JsonProvider.json.toJson(group))
            .setIsChild(isChild)
            .build().toBundle()
        navigator.navigate(R.id.action_pulse_group_settings_fragment, args)
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("GroupID", group?.id)
        builder("IsChild", isChild)
    }

    class SharedViewModel : BaseSharedViewModel<Group>() {
        val groupChanged = LiveEvent<Group>()
        val groupFavoriteChanged = LiveEvent<Group>()
    }

}
