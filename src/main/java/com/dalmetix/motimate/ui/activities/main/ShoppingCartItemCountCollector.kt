/*
 * Flow collector for the cart item count that ignores the count and asks the activity to display
 * its auxiliary view on every emission.
 */
package com.dalmetix.motimate.ui.activities.main

import kotlinx.coroutines.flow.FlowCollector

internal class ShoppingCartItemCountCollector(
    private val activity: MotimateActivity
) : FlowCollector<Int> {

    // region Methods

    override suspend fun emit(value: Int) = activity.displayAuxiliaryView()

    // endregion
}
