/*
 * Lets a fragment expose its selected group for menu actions.
 */
package com.dalmetix.motimate.ui.fragments.pulse

interface PulseDataProvider {
    /**
     * Null means new wall posts get no group name or id.
     */
    fun selectedGroup(): PulseViewModel.PageHandler?
}
