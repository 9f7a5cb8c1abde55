/*
 * Lets a component receive the main navigation object it depends on.
 */
package com.dalmetix.motimate.components.dependencies

interface MainNavigationConsumer {
    fun consumeMainNavigation(navigation: MainNavigation)
}
