/*
 * Moves the main navigation to the Today section on dispatch, through the MainNavigation that
 * DependencyInjector hands to a consumer.
 */
package com.dalmetix.motimate.ui.dispatch

import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.ui.dispatch.base.Dispatcher

class TodayDispatcher : Dispatcher() {

    private var sectionIdentifier: String? = null

    /**
     * Returns this dispatcher so setup can be chained, as in
     * TodayDispatcher().section(id).dispatch().
     */
    fun section(identifier: String?) =
        apply { this.sectionIdentifier = identifier }

    /**
     * The section is set inside the callback, so it changes only when consumeMainNavigation is
     * called.
     */
    override fun onDispatch() {
        DependencyInjector.inject(object : MainNavigationConsumer {
            override fun consumeMainNavigation(navigation: MainNavigation) {
                navigation.currentSection = MainNavigation.Section.Today
            }
        })
    }
}
