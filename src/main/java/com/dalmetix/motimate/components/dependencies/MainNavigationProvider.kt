/*
 * Supplies the main navigation object to components that need it.
 */
package com.dalmetix.motimate.components.dependencies

interface MainNavigationProvider {
    fun provideMainNavigation(): MainNavigation
}
