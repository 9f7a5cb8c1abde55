/*
 * Describes an expandable header row for a recycler list that owns a list of child models, which
 * are inserted into the list when it expands and removed when it collapses. Changing isExpanded
 * reaches the list through the recyclerProvider lambda, then reports the new state and the model
 * itself to the two optional listeners. The nested Builder gathers titles, children and listeners,
 * and keeps change handling off while it sets the starting state, so building a model never edits
 * the list.
 */
package com.dalmetix.motimate.viewmodels.recycler.models

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dalmetix.motimate.utils.resource.StringResource
import com.dalmetix.motimate.viewmodels.recycler.RecyclerViewModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.BaseModel
import com.dalmetix.motimate.viewmodels.recycler.helpers.RecyclerAdapter.Model
import kotlin.properties.Delegates

/**
 * As a data class, equality and hashCode use only the four constructor values, so isExpanded and
 * the listeners never affect them.
 */
data class CollapsingModel(
    val title: StringResource,
    val collapsedTitle: StringResource,
    val collapsibleModels: List<Model>,
    val recyclerProvider: (() -> RecyclerViewModel?)? = null
): BaseModel<CollapsingViewHolder>() {
    // Suppresses recycler updates and listener calls while the builder configures the model
    internal var isChangeHandlingEnabled = false

    /**
     * Delegates.observable runs the callback on every assignment, even when the value does not
     * change, so assigning the same state again still calls updateState and the listeners.
     */
    var isExpanded: Boolean by Delegates.observable(false) { _, _, _ ->
        if (isChangeHandlingEnabled) {
            updateState()
            notifyObservers()
        }
    }

    var onToggleStateListener: ((Boolean) -> Unit)? = null

    var onToggleModelListener: ((CollapsingModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return CollapsingViewHolder(parent)
    }
    override fun onBind(holder: CollapsingViewHolder) {
        holder.bind(this)
    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
    }

    internal fun updateState() {
        // If there is no provider, or it returns null, the list stays unchanged, but
        // notifyObservers still fires afterwards.
        recyclerProvider?.invoke()?.apply {
            // The model itself is passed as the anchor for the children on insert, while remove
            // gets only the children list.
            if (isExpanded) this.insert(this@CollapsingModel, collapsibleModels)
            else this.remove(collapsibleModels)
        }
    }

    internal fun notifyObservers() {
        onToggleStateListener?.invoke(isExpanded)
        onToggleModelListener?.invoke(this)
    }

    class Builder {
        private var title: StringResource? = null
        private var collapsedTitle: StringResource? = null
        private var recyclerProvider: (() -> RecyclerViewModel?)? = null
        private var collapsibleModels: List<Model>? = null
        private var onToggle: ((Boolean) -> Unit)? = null
        private var onToggleModel: ((CollapsingModel) -> Unit)? = null

        /**
         * Uses one text for both states, so the row reads the same whether it is expanded or
         * collapsed.
         */
        fun title(@StringRes id: Int): Builder = collapsedTitle(id).expandedTitle(id)

        fun title(string: String): Builder = collapsedTitle(string).expandedTitle(string)

        /**
         * Fills the model's title field, which the view holder shows while collapsed;
         * expandedTitle in the same way fills the model's collapsedTitle field, which is shown
         * while expanded.
         */
        fun collapsedTitle(@StringRes id: Int) = apply {
            this.title = StringResource.Resource(id)
        }

        fun collapsedTitle(string: String) = apply {
            this.title = StringResource.String(string)
        }

        fun expandedTitle(@StringRes id: Int) = apply {
            this.collapsedTitle = StringResource.Resource(id)
        }

        fun expandedTitle(string: String) = apply {
            this.collapsedTitle = StringResource.String(string)
        }

        fun recyclerProvider(recyclerProvider: (() -> RecyclerViewModel?)?): Builder = apply {
            this.recyclerProvider = recyclerProvider
        }

        fun models(models: List<Model>): Builder = apply {
            this.collapsibleModels = models
        }

        fun onToggle(handler: (Boolean) -> Unit): Builder = apply {
            this.onToggle = handler
        }

        fun onToggleModel(handler: (CollapsingModel) -> Unit): Builder = apply {
            this.onToggleModel = handler
        }

        fun get(): CollapsingModel = getCollapsingModel(expanded = false)

        /**
         * Because handling is off during construction, no children reach the recycler; with
         * expanded = true they are added here instead, so three children give a list of four with
         * the header first.
         */
        fun getAll(expanded: Boolean = false): List<Model> {
            val collapsingModel = getCollapsingModel(expanded)
            return mutableListOf<Model>(collapsingModel).apply {
                if (expanded) collapsibleModels?.let { addAll(it) }
            }
        }

        /**
         * The !! checks throw NullPointerException when no titles or models were set; one title()
         * call fills both titles.
         */
        private fun getCollapsingModel(expanded: Boolean): CollapsingModel {
            return CollapsingModel(
                title!!,
                collapsedTitle!!,
                collapsibleModels!!,
                recyclerProvider
            ).apply {
                isChangeHandlingEnabled = false
                isExpanded = expanded
                onToggleStateListener = onToggle
                onToggleModelListener = onToggleModel
                // Turned on last, so only toggles made after building update the list and call the
                // listeners.
                isChangeHandlingEnabled = true
            }
        }
    }
}
