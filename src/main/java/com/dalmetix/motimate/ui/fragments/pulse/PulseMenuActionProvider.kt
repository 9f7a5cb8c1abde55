package com.dalmetix.motimate.ui.fragments.pulse

import android.content.Context
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.ui.dispatch.pulse.NewWallPostDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.PulseSettingsDispatcher
import com.dalmetix.motimate.ui.dispatch.pulse.WallSearchDispatcher
import com.dalmetix.motimate.view.application.NarrowMenuActionProvider

class PulseMenuActionProvider(context: Context) : NarrowMenuActionProvider(context) {
    /**
     * Handles the menu item actions and dispatches the matching screen.
     *
     * @param menuItem which menu item has been selected.
     * @param fragment the fragment used to dispatch the action.
     */
    override fun onHandleAction(menuItem: MenuItem, fragment: Fragment) {
        // Item ids not listed here are ignored.
        when (menuItem.itemId) {
            R.id.settings_item -> PulseSettingsDispatcher(fragment).dispatch()
            R.id.search_item -> WallSearchDispatcher(fragment).dispatch()
            R.id.create_wall_post_item -> {
                // Fragments that do not implement PulseDataProvider get no action, so the create
                // item does nothing there.
                val provider = fragment as? PulseDataProvider ?: return
                val group = provider.selectedGroup()
                // A null group passes null for both name and id, so the post has no preset group.
                NewWallPostDispatcher(fragment)
                    .group(group?.groupName)
                    .groupId(group?.groupId)
                    .dispatch()
            }
        }
    }
}
