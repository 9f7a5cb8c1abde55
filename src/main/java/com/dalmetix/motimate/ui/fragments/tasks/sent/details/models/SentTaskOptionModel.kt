/*
 * Ties one option of a sent task to a tab: the page fragment is built from the task id and option,
 * the tab from the option's display fields, and selection changes are passed on to that tab.
 */
package com.dalmetix.motimate.ui.fragments.tasks.sent.details.models

import androidx.fragment.app.Fragment

import com.dalmetix.motimate.model.tasks.SentTask
import com.dalmetix.motimate.ui.fragments.tasks.sent.details.page.SentTaskDetailsOptionPageFragment
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter
import com.dalmetix.motimate.viewmodels.tabber.TabberViewModel

data class SentTaskOptionModel(
    val taskId: Long,
    val option: SentTask.Option
) : TabberViewModel.NavigationModel {

    /**
     * Lazy so that the model given to the adapter and the one told of selection changes are the
     * same instance.
     */
    private val tabModel: SentTaskOptionTabModel by lazy {
        createTabModel()
    }

    override fun onCreateFragment(): Fragment =
        SentTaskDetailsOptionPageFragment.newInstance(taskId, option)

    override fun onCreateTabModel(): RecyclerAdapter.Model = tabModel

    override fun onSelectionChanged(isSelected: Boolean) = tabModel.onSelectionChanged(isSelected)

    private fun createTabModel(): SentTaskOptionTabModel {
        // A negative option id marks the no-response entry, so id -1 gives isNoResponse true.
        return SentTaskOptionTabModel(
            option.text,
            option.icon,
            option.colorInt,
            option.answeredCount,
            option.id < 0L
        )
    }
}
