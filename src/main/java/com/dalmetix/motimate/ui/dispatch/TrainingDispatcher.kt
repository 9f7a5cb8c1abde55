/*
 * Moves the main navigation to a Training section that carries the stored identifier, through the
 * MainNavigation that DependencyInjector passes to a consumer.
 */
package com.dalmetix.motimate.ui.dispatch

import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.ui.dispatch.base.Dispatcher

class TrainingDispatcher : Dispatcher() {

    private var sectionIdentifier: String? = null

    /**
     * Chainable setter. If it is never called, or is called with null, dispatch sets
     * Training(null). For example, section("a") gives Training("a").
     */
    fun section(identifier: String?) =
        apply { this.sectionIdentifier = identifier }

    override fun onDispatch() {
        DependencyInjector.inject(object : MainNavigationConsumer {
            override fun consumeMainNavigation(navigation: MainNavigation) {
                navigation.currentSection = MainNavigation.Section.Training(sectionIdentifier)
            }
        })
    }
}
