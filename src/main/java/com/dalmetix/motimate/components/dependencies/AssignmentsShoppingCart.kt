/*
 * Describes a cart of selected TrainingModel items with membership, toggle, remove and clear
 * operations. It exposes a writable StateFlow count and a list of observers that are called back
 * through onShoppingCartChange.
 */
package com.dalmetix.motimate.components.dependencies

import com.dalmetix.motimate.model.training.TrainingModel
import kotlinx.coroutines.flow.MutableStateFlow

interface AssignmentsShoppingCart {

    /** Number of selected items in the shopping cart. */
    val itemCount: MutableStateFlow<Int>

    fun isEmpty(): Boolean

    fun all(): List<TrainingModel>

    operator fun contains(learning: TrainingModel): Boolean

    /**
     * Takes a nullable item, so implementations must handle a missing selection.
     */
    fun toggleSelection(learning: TrainingModel?)

    fun remove(learning: TrainingModel)

    fun clear()

    interface Observer {
        fun onShoppingCartChange(shoppingCart: AssignmentsShoppingCart)
    }

    fun registerObserver(observer: Observer)

    fun registerAndNotifyObserver(observer: Observer)

    fun unregisterObserver(observer: Observer)
}
