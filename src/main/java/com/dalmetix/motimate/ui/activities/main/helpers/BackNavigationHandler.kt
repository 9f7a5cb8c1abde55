/*
 * Declares one back-navigation callback, told whether up navigation or the back button fired it.
 */
package com.dalmetix.motimate.ui.activities.main.helpers

interface BackNavigationHandler {
    fun handleBackNavigation(trigger: BackNavigationTrigger): Boolean
    enum class BackNavigationTrigger { UP_NAVIGATION, BACK_BUTTON }
}
