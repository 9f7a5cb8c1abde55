/*
 * Opens a group's wall, sending the group as a JSON string together with a display mode and a flag
 * for showing wall groups. group() must be called before dispatching, and the mode defaults to
 * STANDALONE.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.model.utils.JsonProvider
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.wall.GroupWallFragmentArgs
import com.dalmetix.motimate.ui.fragments.pulse.wall.base.WallViewModel

class WallGroupDispatcher(fragment: Fragment) : FragmentDispatcher(fragment) {

    private var group: Group? = null
    /**
     * Sent as its ordinal, so the receiving screen must map the integer back in the same enum
     * order; reordering the Mode constants changes which mode arrives.
     */
    private var mode: WallViewModel.Mode = WallViewModel.Mode.STANDALONE
    private var isShowingGroups: Boolean = false

    fun group(group: Group): WallGroupDispatcher {
        this.group = group
        return this
    }

    fun mode(value: WallViewModel.Mode): WallGroupDispatcher {
        mode = value
        return this
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Throws IllegalArgumentException if group() was never called.
        require(group != null)
        val args = GroupWallFragmentArgs.Builder()
            .setGroupJson(JsonProvider.json.toJson(group))
            .setMode(mode.ordinal)
            .setIsShowingWallGroups(isShowingGroups)
            .build().toBundle()
        navigator.navigate(R.id.action_group_wall_fragment, args)
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("GroupID", group?.id)
        builder("Mode", mode)
        builder("IsShowingGroups", isShowingGroups)
    }


}
