/*
 * Ignores its argument and always returns null, and one instance serves every caller.
 */
package com.dalmetix.motimate.ui.fragments.training.assignments.view

object NullItemLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
