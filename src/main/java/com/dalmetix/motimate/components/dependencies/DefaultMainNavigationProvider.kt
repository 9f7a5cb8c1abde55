/*
 * Lazily creates one MainNavigation and returns that same instance on every call.
 */
package com.dalmetix.motimate.components.dependencies

class DefaultMainNavigationProvider : MainNavigationProvider {
    private val navigation: MainNavigation by lazy {
        MainNavigation()
    }
    override fun provideMainNavigation(): MainNavigation {
        return navigation
    }
}
