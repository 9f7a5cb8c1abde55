/*
 * Common contract for training items: identity, title and lock and progress flags, with derived
 * states computed from those flags.
 */
package com.dalmetix.motimate.model.training

import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart
import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCartConsumer
import com.dalmetix.motimate.components.dependencies.DependencyInjector

interface TrainingModel {
    val id: Long
    val slug: String
    val title: String
    val isLocked: Boolean
    val isStarted: Boolean
    val isDone: Boolean

    val isNotDone: Boolean
        get() = !isDone

    /**
     * The observer is registered and notified only when the injector hands the cart to this
     * consumer.
     */
    fun observeShoppingCart(observer: AssignmentsShoppingCart.Observer) {
        DependencyInjector.inject(object : AssignmentsShoppingCartConsumer {
            override fun consumeAssignmentsShoppingCart(assignmentsShoppingCart: AssignmentsShoppingCart) {
                assignmentsShoppingCart.registerAndNotifyObserver(observer)
            }
        })
    }

    /**
     * Done items never show as locked.
     */
    val isShownLocked: Boolean
        get() = isLocked && !isDone
}
