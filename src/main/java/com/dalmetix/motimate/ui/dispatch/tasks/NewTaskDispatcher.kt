/*
 * Opens the new-task screen in the Tasks section, optionally pre-filled with text and attachment
 * URIs. The setters store the values, and onDispatch turns the URIs into strings for the generated
 * arguments before navigating. The nested SharedViewModel carries a newTaskCreated event. The
 * constructor accepts a null fragment and hands it on to FragmentDispatcher.
 */
package com.dalmetix.motimate.ui.dispatch.tasks

import android.net.Uri
import androidx.fragment.app.Fragment
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.ui.dispatch.base.FragmentDispatcher
import com.dalmetix.motimate.ui.dispatch.base.GraphDispatcher
import com.dalmetix.motimate.ui.fragments.tasks.newtask.NewTaskFragmentArgs
import com.dalmetix.motimate.viewmodels.viewmodel.BaseSharedViewModel
import com.dalmetix.motimate.viewmodels.viewmodel.LiveEvent

class NewTaskDispatcher(fragment: Fragment?) : FragmentDispatcher(fragment), GraphDispatcher {

    /**
     * A null text is stored as an empty string, so setText never receives null.
     */
    private var text = ""
    private var attachments: List<Uri>? = null

    fun text(text: String?) = apply { this.text = text.orEmpty() }
    fun attachments(attachments: List<Uri>?) = apply { this.attachments = attachments }

    override fun intendedGraphs(): List<MainNavigation.Section> = listOf(MainNavigation.Section.Tasks)

    override fun onDispatch(fragment: Fragment, navigator: Navigator) {
        // Stays null when no attachments were set, and that null goes to the arguments builder; an
        // empty list becomes an empty array.
        val attachmentArgs = attachments?.map { it.toString() }?.toTypedArray()
        val args = NewTaskFragmentArgs.Builder(attachmentArgs)
                .setText(text)
                .build()
        navigator.navigate(R.id.action_task_new, args.toBundle())
    }

    class SharedViewModel : BaseSharedViewModel<Void>() {
        val newTaskCreated = LiveEvent<Void?>()
    }
}
