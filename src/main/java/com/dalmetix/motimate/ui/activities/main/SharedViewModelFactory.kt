/*
 * Factory that creates a new MotimateSharedViewModel on every invocation, taking no arguments.
 */
package com.dalmetix.motimate.ui.activities.main

internal object SharedViewModelFactory : () -> MotimateSharedViewModel {

    // region Methods

    override operator fun invoke(): MotimateSharedViewModel = MotimateSharedViewModel()

    // endregion
}
