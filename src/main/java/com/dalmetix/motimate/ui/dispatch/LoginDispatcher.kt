/*
 * Moves the main navigation to the Login section on dispatch, by asking DependencyInjector for the
 * MainNavigation.
 */
package com.dalmetix.motimate.ui.dispatch

import com.dalmetix.motimate.components.dependencies.DependencyInjector
import com.dalmetix.motimate.components.dependencies.MainNavigation
import com.dalmetix.motimate.components.dependencies.MainNavigationConsumer
import com.dalmetix.motimate.ui.dispatch.base.Dispatcher

class LoginDispatcher : Dispatcher() {

    override fun onDispatch() {
        // The section changes only inside this callback, when consumeMainNavigation is called with
        // the navigation.
        DependencyInjector.inject(object : MainNavigationConsumer {
            override fun consumeMainNavigation(navigation: MainNavigation) {
                navigation.currentSection = MainNavigation.Section.Login
            }
        })
    }
}
