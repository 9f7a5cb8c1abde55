/*
 * Boolean predicate that ignores its input and always returns true.
 */
package com.dalmetix.motimate.ui.activities.main

internal object AlwaysTrueFilter : (Boolean) -> Boolean {

    // region Methods

    override fun invoke(value: Boolean): Boolean = true

    // endregion
}
