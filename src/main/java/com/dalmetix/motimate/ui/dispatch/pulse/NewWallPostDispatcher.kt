/*
 * Opens the new wall post screen with an optional group, prefilled text and attachment URIs. The
 * builder-style setters store the values, and onDispatch turns them into navigation arguments. The
 * group name is used only in the parameter description and is not sent to the screen. The
 * dispatcher reports the Pulse section as its intended graph.
 */
package com.dalmetix.motimate.ui.dispatch.pulse

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.model.common.Group
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.pulse.wall.newpost.NewWallPostFragmentArgs

class NewWallPostDispatcher(fragment: Fragment?) : FragmentDispatcher(fragment), GraphDispatcher {

    /**
     * 0 stands for no group, and groupId() stores 0 when given null.
     */
    private var groupId: Long = 0L
    private var groupName: String? = null
    private var text = ""
    private var attachments: List<Uri>? = null

    fun group(group: Group?): NewWallPostDispatcher {
        // A null group sets id 0 and a null name.
        return groupId(group?.id).group(group?.name)
    }

    fun group(name: String?): NewWallPostDispatcher {
        this.groupName = name
        return this
    }

    fun groupId(id: Long?): NewWallPostDispatcher {
        this.groupId = id ?: 0
        return this
    }

    fun text(text: String?): NewWallPostDispatcher {
        this.text = text ?: ""
        return this
    }

    fun attachments(attachments: List<Uri>?): NewWallPostDispatcher {
        this.attachments = attachments
        return this
    }

    override fun intendedGraphs(): List<MainNavigation.Section> {
        return listOf(MainNavigation.Section.Pulse)
    }

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Each Uri becomes its string form; when no attachments were set, the array stays null.
        val attachments = attachments?.map { it.toString() }?.toTypedArray()
        val args = NewWallPostFragmentArgs.Builder(attachments)
            .setGroupId(groupId)
            .setText(text)
            .build().toBundle()
        navigator.navigate(R.id.action_wall_post_new, args)
    }

    override fun parameterDescription(builder: (key: String, value: Any?) -> Unit) {
        super.parameterDescription(builder)
        builder("GroupID", groupId)
        builder("Group", groupName)
    }

}
