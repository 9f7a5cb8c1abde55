package com.dalmetix.motimate.ui.fragments.tasks.newtask.recipients.models

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.ui.fragments.tasks.newtask.models.NewTaskRecipient
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter

/**
 * A recyclerviewmodel that is an expandable category entry that can contain
 * children to expand.
 */
data class TaskGroupModel(
    val recipient: NewTaskRecipient,
    val collapsibleModels: List<RecyclerAdapter.Model>,
    val recyclerViewModel: RecyclerViewModel? = null,
    private var expanded: Boolean = false,
    override var isSelected: Boolean = false,
) : RecyclerAdapter.BaseModel<TaskGroupViewHolder>(), Selectable {

    /**
     * Whether the children of this group are currently shown.
     */
    val isExpanded: Boolean
        get() = expanded

    /**
     * The current selection state, which is either
     * [State.CHECKED] when the group itself is selected,
     * [State.PARTIAL] when at least one child is selected
     * or
     * [State.UNCHECKED] when none are selected.
     */
    val selectionState: State
        get() = when {
            isSelected -> State.CHECKED
            // Reached only while the group itself is unselected, e.g. 2 of 3 selectable children
            // selected gives PARTIAL.
            selectedItems.size in 1..selectableChildren.size -> State.PARTIAL
            else -> State.UNCHECKED
        }

    /**
     * The amount of children that are selected.
     * If the parent hasn't been selected yet, it'll return the amount of selected children.
     * If the parent is selected, it'll be at least 1.
     */
    val selectedCount: Int
        get() = if (isSelected) selectedItems.size.coerceAtLeast(1) else selectedItems.size

    /**
     * Returns a list with the selectable children that are currently selected
     */
    val selectedItems: List<Selectable>
        get() = selectableChildren.filter(Selectable::isSelected)

    /**
     * Returns a list with the children that can be selected (instances of [Selectable])
     */
    private val selectableChildren: List<Selectable>
        get() = collapsibleModels.filterIsInstance<Selectable>()

    /**
     * On initialization, subscribe to the selection changes of the models to update the internal
     * state.
     */
    init {
        // Runs on every construction, including copy(), and each child keeps just the last
        // listener set, so children report to the newest group built around them.
        val listener = createSelectionListener()
        selectableChildren.forEach { it.selectionListener(listener) }
    }

    override var listener: Selectable.Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TaskGroupViewHolder(parent)

    override fun onBind(holder: TaskGroupViewHolder) = holder.bind(this)

    override fun setSelection(value: Boolean) {
        // Children go first: each one's listener recomputes isSelected, so super's call below
        // usually finds no change and doesn't notify twice. With no selectable children only
        // super's call takes effect.
        selectableChildren.forEach { it.setSelection(value) }
        recipient.setSelection(value)

        super<Selectable>.setSelection(value)
    }

    /**
     * Sets the class that'll be called when the contents of this class are changing.
     */
    fun listener(listener: Selectable.Listener) = apply {
        this.listener = listener
    }

    /**
     * Expands or collapses the children in the recyclerview when possible
     */
    fun toggleExpand() {
        expanded = !expanded
        updateState()
    }

    /**
     * Updates the state of the recycler view by adding or removing the collapsable models.
     *
     * In short; this method calls the recyclerview model.
     */
    private fun updateState() {
        // Without a RecyclerViewModel only the expanded flag flips.
        if (recyclerViewModel === null) return
        when (expanded) {
            true -> recyclerViewModel.insert(this, collapsibleModels)
            else -> recyclerViewModel.remove(collapsibleModels)
        }
    }

    /**
     * Creates a new selection listener and returns it
     */
    private fun createSelectionListener() = Selectable.Listener {
        // The group counts as selected only when every selectable child is; deselecting one of 3
        // clears it, leaving PARTIAL.
        isSelected = (selectedItems.size == selectableChildren.size)
        listener?.onSelectionChanged(this)
    }

    enum class State {
        UNCHECKED,
        PARTIAL,
        CHECKED
    }
}
