/*
 * Supplies a fixed log text through a no-argument String function.
 */
package com.dalmetix.motimate.ui.activities.main

private object NotifyingRecommendedUpdate : () -> String {

    override fun invoke() = "Notifying about recommended update"
}
