/*
 * Feeds the cart's item count flow into a ShoppingCartItemCountCollector for the activity. consume
 * has return type Nothing, so it never returns normally and ends only through cancellation or an
 * exception.
 */
package com.dalmetix.motimate.ui.activities.main

import com.dalmetix.motimate.components.dependencies.AssignmentsShoppingCart

internal class ShoppingCartConsumer(
    private val cart: AssignmentsShoppingCart,
    private val activity: MotimateActivity
) {

    // region Methods

    suspend fun consume(): Nothing = cart.itemCount.collect(ShoppingCartItemCountCollector(activity))

    // endregion
}
